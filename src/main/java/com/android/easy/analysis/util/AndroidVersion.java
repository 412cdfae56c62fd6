package com.android.easy.analysis.util;

import android.os.Build;

public final class AndroidVersion {

    private AndroidVersion() {
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
