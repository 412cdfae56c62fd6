package com.android.easy.analysis.reflect.core;

import android.app.Application;

/**
 * Hook for reflection-based workarounds installed at application start. Nothing in the project
 * shows which ones, so none is installed.
 */
public class ReflectHelper {

    public static void install(Application application) {
    }
}
