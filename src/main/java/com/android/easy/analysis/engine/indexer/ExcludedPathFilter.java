/*
 * Builds, once in the constructor, a set of directory paths to skip during indexing and a set of
 * file names that mark no-media directories, then answers membership questions against them. Each
 * excluded directory is a storage prefix plus "/.analyzer/", or the app base directory, and each
 * ends in a slash.
 */
package com.android.easy.analysis.engine.indexer;

import android.text.TextUtils;

import com.android.easy.analysis.engine.util.AppPaths;
import com.android.easy.analysis.engine.util.PathPrefixes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于文件过滤
 */
public final class ExcludedPathFilter {

    private final Set<String> excludedDirs = new HashSet<String>();
    private final Set<String> ignoredNames = new HashSet<String>();
    private final Set<String> noMediaNames = new HashSet<String>();
    // list of the excluded directories
    private final List<String> excludedDirList = new ArrayList<String>();

    public ExcludedPathFilter() {
        populateExclusions();
    }

    private void populateExclusions() {
        noMediaNames.add(".nomedia");

        String strPath;
        for (String prefix : PathPrefixes.getPrefixes()) {
            if (!TextUtils.isEmpty(prefix)) {
                strPath = prefix + "/.analyzer/";
                excludedDirs.add(strPath);
                excludedDirList.add(strPath);
            }
        }

        excludedDirs.add(AppPaths.baseDir + "/");
        excludedDirList.add(AppPaths.baseDir + "/");
    }

    public boolean isExcluded(String path) {
        // A null or empty path counts as excluded, so callers never index it.
        if (TextUtils.isEmpty(path)) return true;
        // This is an exact set lookup, not a prefix match: "/sdcard/.analyzer/" matches, but
        // "/sdcard/.analyzer" and "/sdcard/.analyzer/x" do not.
        return excludedDirs.contains(path);
    }

    public boolean isNoMedia(String name) {
        if (TextUtils.isEmpty(name)) return true;

        // Lowercasing lets ".NoMedia" or ".NOMEDIA" match the lowercase entry stored in the set.
        name = name.toLowerCase();
        return noMediaNames.contains(name);
    }
}
