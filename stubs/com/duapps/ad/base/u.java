// Stand-in for the DU ad SDK's preference helper com.duapps.ad.base.u (obfuscated), which the app
// reuses for two values of its own: the first-run flag and the usage-access prompt count.
package com.duapps.ad.base;

import android.content.Context;
import android.content.SharedPreferences;

public class u {
    private static final String PREFS = "du_ad_sdk_prefs";
    private static final String KEY_FIRST_RUN = "show_welcome_guide";
    private static final String KEY_USAGE_GUIDE_COUNT = "usage_guide_count";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the welcome guide is still to be shown (first run); true until set otherwise. */
    public static boolean M(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_RUN, true);
    }

    public static void f(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_FIRST_RUN, show).apply();
    }

    /** How many times the usage-access prompt was answered; 0 until set. */
    public static int N(Context context) {
        return prefs(context).getInt(KEY_USAGE_GUIDE_COUNT, 0);
    }

    public static void x(Context context, int count) {
        prefs(context).edit().putInt(KEY_USAGE_GUIDE_COUNT, count).apply();
    }
}
