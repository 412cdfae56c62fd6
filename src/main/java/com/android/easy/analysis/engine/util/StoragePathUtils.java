package com.android.easy.analysis.engine.util;

import java.util.Collection;

/**
 * Storage paths, as PathUtils and PathUtils2 give them.
 */
public final class StoragePathUtils {

    private StoragePathUtils() {
    }

    public static String normalizePath(String path) {
        return PathUtils2.normalizePath(path);
    }

    public static Collection<String> getExternalStorages() {
        return PathUtils.getStoragePaths();
    }
}
