package com.android.easy.analysis.engine.util;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Path string helpers. Local paths are absolute; the whole device is "/" and each storage volume
 * is its root path (see PathUtils). A normalized path has no "file://" prefix, no doubled "/" and
 * no trailing "/" (except "/" itself), so results keyed by it can be matched with equals.
 */
public final class PathUtils2 {

    private PathUtils2() {
    }

    /**
     * Strips "file://", doubled slashes and the trailing slash of a local path. Anything not
     * starting with "/" (after "file://") is returned as it is; null gives null.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (!path.startsWith("/")) {
            return path;
        }
        StringBuilder sb = new StringBuilder(path.length());
        char last = 0;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '/' && last == '/') {
                continue;
            }
            sb.append(c);
            last = c;
        }
        if (sb.length() > 1 && sb.charAt(sb.length() - 1) == '/') {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * normalizePath for values that may be null or not a path at all.
     */
    public static String normalize(String path) {
        return normalizePath(path);
    }

    public static boolean pathEquals(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return normalizePath(a).equals(normalizePath(b));
    }

    /**
     * The last segment of the path, a trailing "/" ignored: "/a/b/" and "/a/b" give "b", "/" gives
     * "/". Null gives null.
     */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        if (p.equals("/")) {
            return p;
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public static String getFileName(String path) {
        return getName(path);
    }

    /**
     * The parent directory with a trailing "/": "/a/b/c.txt" and "/a/b/c/" give "/a/b/", "/a"
     * gives "/". "/" and a path without "/" have no parent (null).
     */
    public static String getParent(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        int index = p.lastIndexOf('/');
        if (index < 0 || p.equals("/")) {
            return null;
        }
        return p.substring(0, index + 1);
    }

    public static String parentPath(String path) {
        return getParent(path);
    }

    /**
     * The extension of the last segment with its dot (".tmp"), as written; null when the name has
     * no dot.
     */
    public static String getExtension(String path) {
        String name = getName(path);
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf('.');
        return index < 0 ? null : name.substring(index);
    }

    /**
     * The extension with its dot, or "" when there is none.
     */
    public static String getSuffix(String path) {
        String ext = getExtension(path);
        return ext == null ? "" : ext;
    }

    public static String getNameWithoutSuffix(String name) {
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf('.');
        return index <= 0 ? name : name.substring(0, index);
    }

    /**
     * An absolute local path (not checked on disk).
     */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && normalizePath(path).startsWith("/");
    }

    /**
     * A folder inside a storage volume, below its root. "/" and the volume roots themselves are
     * the whole-storage scopes of an analysis and give false.
     */
    public static boolean isPathValid(String path) {
        String root = getVolumeRoot(path);
        return root != null && !root.equals(normalizePath(path));
    }

    public static boolean isRoot(String path) {
        return "/".equals(normalizePath(path));
    }

    /**
     * The path that stands for all local storage together ("/").
     */
    public static boolean isLocalPath(String path) {
        return isRoot(path);
    }

    /**
     * Analysis results exist for "/" and for paths on the storage volumes.
     */
    public static boolean isAnalyzablePath(String path) {
        return isRoot(path) || getVolumeRoot(path) != null;
    }

    /**
     * A path that is not a local file path, such as an "app://" category or the empty path.
     */
    public static boolean isSpecialPath(String path) {
        return !isValidPath(path);
    }

    /**
     * The file index covers the storage volumes.
     */
    public static boolean isIndexablePath(String path) {
        return getVolumeRoot(path) != null;
    }

    /**
     * The media store covers every file on the storage volumes.
     */
    public static boolean isInMediaStore(String path) {
        return getVolumeRoot(path) != null;
    }

    public static boolean isMediaFile(String path) {
        return isInMediaStore(path);
    }

    /**
     * On a secondary volume (such as an SD card), which apps write through the document tree.
     */
    public static boolean isOnExternalVolume(String path) {
        String root = getVolumeRoot(path);
        return root != null && !root.equals(PathUtils.getPrimaryPath());
    }

    public static boolean isOuterPath(String path) {
        return isOnExternalVolume(path);
    }

    public static boolean isDirectory(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Rejects a null or empty path with an IllegalArgumentException.
     */
    public static void checkPath(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("invalid path: " + path);
        }
    }

    /**
     * The root of the storage volume the path lies on (the deepest one when roots nest), or
     * null.
     */
    public static String getVolumeRoot(String path) {
        String p = normalizePath(path);
        if (p == null || !p.startsWith("/")) {
            return null;
        }
        String found = null;
        for (String root : PathUtils.getStoragePaths()) {
            if ((p.equals(root) || p.startsWith(root + "/"))
                    && (found == null || root.length() > found.length())) {
                found = root;
            }
        }
        return found;
    }

    /**
     * The APK backup folder on a storage root; it ends with "/". The copy makes it when it writes.
     */
    public static String getBackupPath(String storagePath) {
        return normalizePath(storagePath) + "/backups/apps/";
    }

    public static List<String> getStoragePaths() {
        return PathUtils.getStoragePaths();
    }

    public static List<String> getRootPaths() {
        return PathUtils.getStoragePaths();
    }

    public static List<String> getRootDirs() {
        return PathUtils.getStoragePaths();
    }

    public static List<String> getVolumePaths() {
        return PathUtils.getStoragePaths();
    }

    /**
     * Local paths are their own URLs.
     */
    public static String toUrl(String path) {
        return path;
    }

    /**
     * The file path of a path or "file://" URL.
     */
    public static String H(String path) {
        return normalizePath(path);
    }

    /**
     * The path as shown to the user.
     */
    public static String t(String path) {
        return path;
    }
}
