package com.android.easy.analysis.engine.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.util.AndroidVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's storage volumes. The primary one is Environment.getExternalStorageDirectory();
 * secondary volumes come from the StorageManager. Roots are absolute paths without a trailing
 * "/", and every call looks them up again, so a volume mounted later is seen.
 */
public final class PathUtils {
    /**
     * The app's own folder on the primary storage (scans leave "/.analyzer/" folders out).
     */
    public static String APP_ROOT = getPrimaryPath() + "/.analyzer";

    private PathUtils() {
    }

    /**
     * Run once in every process at start.
     */
    public static void init() {
        APP_ROOT = getPrimaryPath() + "/.analyzer";
    }

    public static String getPrimaryPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getPrimaryStoragePath() {
        return getPrimaryPath();
    }

    public static String getInternalStoragePath() {
        return getPrimaryPath();
    }

    public static String getDefaultPath() {
        return getPrimaryPath();
    }

    /**
     * Every mounted storage root, the primary one first. The list is new on every call, so the
     * caller may change it.
     */
    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        paths.add(getPrimaryPath());
        Context context = AnalysisApplication.getInstance();
        if (context == null) {
            return paths;
        }
        if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.N) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                for (StorageVolume volume : sm.getStorageVolumes()) {
                    String state = volume.getState();
                    if (volume.isPrimary() || !(Environment.MEDIA_MOUNTED.equals(state)
                            || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
                        continue;
                    }
                    addRoot(paths, getVolumePath(volume));
                }
            }
        } else if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.KITKAT) {
            // each volume's app folder is <root>/Android/data/<package>/files
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    String path = dir.getAbsolutePath();
                    int index = path.indexOf("/Android/data/");
                    if (index > 0) {
                        addRoot(paths, path.substring(0, index));
                    }
                }
            }
        }
        return paths;
    }

    private static String getVolumePath(StorageVolume volume) {
        if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.R) {
            File dir = volume.getDirectory();
            return dir != null ? dir.getAbsolutePath() : null;
        }
        try {
            return (String) new ReflectionHelper(volume).invoke("getPath");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void addRoot(List<String> paths, String root) {
        root = PathUtils2.normalizePath(root);
        if (root != null && root.startsWith("/") && !paths.contains(root)) {
            paths.add(root);
        }
    }

    public static List<String> getStorageRoots() {
        return getStoragePaths();
    }

    public static boolean isValidPath(String path) {
        return PathUtils2.isValidPath(path);
    }

    /**
     * Replacing a file in place is unsafe on a secondary volume written through the document
     * tree, so there the new content goes to a temporary file first.
     */
    public static boolean needsTempFile(String path) {
        return AndroidVersion.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP && PathUtils2.isOnExternalVolume(path);
    }

    /**
     * The path relative to the storage root it lies on ("/storage/emulated/0/a/b" gives "/a/b",
     * a root itself gives ""). A path on no storage root is returned as it is.
     */
    public static String columbusPretreatPath(String path) {
        String normalized = PathUtils2.normalizePath(path);
        String root = PathUtils2.getVolumeRoot(normalized);
        if (root == null) {
            return path;
        }
        return normalized.substring(root.length());
    }
}
