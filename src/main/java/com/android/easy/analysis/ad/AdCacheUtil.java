package com.android.easy.analysis.ad;

import com.android.easy.analysis.engine.util.PathManager;

public class AdCacheUtil {
    public static boolean isCacheValid() {
        return isCacheValid(0);
    }

    /**
     * True only when a cache time is recorded (greater than 0) and fewer than expireThen
     * milliseconds have passed since it.
     */
    public static boolean isCacheValid(long expireThen) {
        long cacheTime = PathManager.getInstance().getCacheTime();
        return cacheTime > 0 && System.currentTimeMillis() - cacheTime < expireThen;
    }
}
