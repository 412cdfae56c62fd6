package com.android.easy.analysis.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display size and dp conversion.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    /**
     * The y offset of a dialog placed at the bottom of the screen: it sits right on the bottom
     * edge, above the navigation bar the system keeps out of the window.
     */
    public static int getDialogOffsetY(Context context) {
        return 0;
    }
}
