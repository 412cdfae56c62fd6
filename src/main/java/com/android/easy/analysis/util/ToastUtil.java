package com.android.easy.analysis.util;

import android.content.Context;

/**
 * Shows toasts from any thread: the toast is posted to the main thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String text) {
        CommonUtils.postOnMainThread(new ShowToastText(context, text, true));
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void a(Context context, boolean shortDuration, int resId) {
        CommonUtils.postOnMainThread(new ShowToastResource(context, resId, shortDuration));
    }
}
