// Stand-in for the DU ad SDK's com.duapps.ad.base.LogUtil: logs through android.util.Log.
package com.duapps.ad.base;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
