package com.android.easy.analysis.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.util.PathUtils2;

import java.util.HashSet;
import java.util.Set;

/**
 * The paths whose redundant files the user may clean from the home card: "/" and the storage
 * roots (the scopes an analysis runs on), and every path added after a clean, kept in
 * SharedPreferences.
 */
public final class PathListStore {
    static final String PREFS = "path_list";
    static final String KEY = "paths";

    private PathListStore() {
    }

    private static SharedPreferences prefs() {
        return AnalysisApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void addPath(String path) {
        if (path == null) {
            return;
        }
        Set<String> paths = new HashSet<>(prefs().getStringSet(KEY, new HashSet<String>()));
        if (paths.add(path)) {
            prefs().edit().putStringSet(KEY, paths).apply();
        }
    }

    public static synchronized boolean contains(String path) {
        if (path == null) {
            return false;
        }
        String normalized = PathUtils2.normalizePath(path);
        if (PathUtils2.isRoot(normalized) || normalized.equals(PathUtils2.getVolumeRoot(normalized))) {
            return true;
        }
        return prefs().getStringSet(KEY, new HashSet<String>()).contains(path);
    }
}
