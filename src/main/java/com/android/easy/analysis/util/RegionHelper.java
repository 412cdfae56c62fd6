package com.android.easy.analysis.util;

/**
 * Whether the device's region may use the remote card configuration. No region is excluded.
 */
public final class RegionHelper {

    private RegionHelper() {
    }

    public static boolean isSupportedRegion() {
        return true;
    }
}
