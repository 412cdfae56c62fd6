package com.android.easy.analysis.engine.indexer.rule;

import android.text.TextUtils;

import com.android.easy.analysis.engine.indexer.LocalPathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for app-created folders: which package a path belongs to, and the type or category a
 * directory is known by. No rule set ships with the app, so the lookups find nothing; the owning
 * package comes from the Android/data and Android/obb layout.
 */
public class IndexManager {
    private static final String[] APP_DIRS = {"Android/data/", "Android/obb/", "Android/media/"};
    private static IndexManager instance;

    private final List<String> roots = new ArrayList<>();

    public static synchronized IndexManager getInstance() {
        if (instance == null) {
            instance = new IndexManager();
        }
        return instance;
    }

    private IndexManager() {
    }

    /** Loads the storage roots the rules are relative to. */
    public synchronized void start() {
        roots.clear();
        roots.addAll(LocalPathUtils.getStorageRoots());
    }

    /**
     * The package that owns a path, for example "/sdcard/Android/data/com.a.b/cache/" gives
     * "com.a.b"; null when the path is not inside an app's folder.
     */
    public String normalize(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        for (String dir : APP_DIRS) {
            int start = path.indexOf("/" + dir);
            if (start < 0) {
                continue;
            }
            start += dir.length() + 1;
            int end = path.indexOf('/', start);
            String pkg = end < 0 ? path.substring(start) : path.substring(start, end);
            return TextUtils.isEmpty(pkg) ? null : pkg;
        }
        return null;
    }

    /** The MIME type a directory is known to hold, or null. */
    public String lookupMimeType(String dirPath) {
        return null;
    }

    /** The category a directory is known by, or null. */
    public String lookupCategory(String dirPath) {
        return null;
    }

    /** True when a known directory must not be listed as a log path. */
    public boolean isExcludedPath(String dirPath) {
        return false;
    }
}
