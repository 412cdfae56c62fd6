package com.android.easy.analysis.engine.util;

import android.content.Context;

import com.android.easy.analysis.AnalysisApplication;

/**
 * The app's own places.
 */
public final class AppPaths {
    /**
     * The app's folder on the primary storage, which scans leave out.
     */
    public static String baseDir = PathUtils.APP_ROOT;

    /**
     * The app's private data folder.
     */
    public static String dataDir = getDataDir();

    /**
     * The provider of package names the app analysis leaves out. No app of this project serves it,
     * so nothing is left out.
     */
    public static String EXCLUDED_APPS_URI = "content://com.storage.space.es.diskanalyzer.excludedapps/apps";

    private AppPaths() {
    }

    private static String getDataDir() {
        Context context = AnalysisApplication.getInstance();
        return context != null ? context.getFilesDir().getAbsolutePath() : null;
    }
}
