package com.android.easy.analysis.engine.util;

import android.content.Context;

import com.android.easy.analysis.AnalysisApplication;
import com.storage.space.es.diskanalyzer.R;

/**
 * Names of storage volumes as the user sees them.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /**
     * "Internal storage" for the primary volume, "SD card" for another volume, "All storage" for
     * "/", and the last segment for any other path.
     */
    public static String getDisplayName(String path) {
        Context context = AnalysisApplication.getInstance();
        String p = PathUtils2.normalizePath(path);
        if (PathUtils2.isRoot(p)) {
            return context.getString(R.string.shared_storage_all);
        }
        if (p != null && p.equals(PathUtils.getPrimaryPath())) {
            return context.getString(R.string.shared_storage_internal);
        }
        if (p != null && p.equals(PathUtils2.getVolumeRoot(p))) {
            return context.getString(R.string.shared_storage_sdcard);
        }
        return PathUtils2.getName(p);
    }

    /**
     * The name of the volume a path lies on.
     */
    public static String getStorageName(String path) {
        String root = PathUtils2.getVolumeRoot(path);
        return getDisplayName(root != null ? root : path);
    }
}
