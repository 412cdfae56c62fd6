package com.android.easy.analysis.engine.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Path prefixes: the storage roots, and the outermost paths of a list.
 */
public final class PathPrefixes {

    private PathPrefixes() {
    }

    /**
     * The storage roots, without a trailing "/".
     */
    public static List<String> getPrefixes() {
        return PathUtils.getStoragePaths();
    }

    /**
     * The paths that lie under no other path of the list, each once, in list order. For
     * "/a", "/a/b" and "/c" this gives "/a" and "/c".
     */
    public static List<String> getPrefixes(List<String> paths) {
        List<String> result = new ArrayList<>();
        if (paths == null) {
            return result;
        }
        List<String> normalized = new ArrayList<>(paths.size());
        for (String path : paths) {
            normalized.add(PathUtils2.normalizePath(path));
        }
        for (int i = 0; i < paths.size(); i++) {
            String path = normalized.get(i);
            if (path == null) {
                continue;
            }
            boolean covered = false;
            for (int j = 0; j < normalized.size() && !covered; j++) {
                String other = normalized.get(j);
                if (j == i || other == null) {
                    continue;
                }
                if (other.equals(path)) {
                    covered = j < i;
                } else {
                    covered = isUnder(path, other);
                }
            }
            if (!covered) {
                result.add(paths.get(i));
            }
        }
        return result;
    }

    /**
     * The prefixes that cover the given paths: their outermost ones.
     */
    public static List<String> expand(List<String> paths) {
        return getPrefixes(paths);
    }

    private static boolean isUnder(String path, String parent) {
        if (parent.equals("/")) {
            return !path.equals("/");
        }
        return path.startsWith(parent + "/");
    }
}
