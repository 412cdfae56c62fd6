/*
 * Lazily computes and caches two path lists: the storage roots from PathPrefixes, each ending in
 * "/", and the camera and screenshot directories that exist under those roots. Both getters are
 * synchronized on the class, so the first build happens once. After that, the same list object is
 * returned, and it reflects the file system only as it was at that first call. containsNoMedia
 * checks a directory listing for a ".nomedia" entry, ignoring case.
 */
package com.android.easy.analysis.engine.indexer;

import com.android.easy.analysis.engine.util.PathPrefixes;
import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供路径管理能力
 */
public class LocalPathUtils {

    private static List<String> storageRoots;
    private static List<String> cameraDirs;

    public synchronized static List<String> getStorageRoots() {
        if (storageRoots == null) {
            storageRoots = new ArrayList<String>();
            for (String prefix : PathPrefixes.getPrefixes()) {
                // For example, "/sdcard" becomes "/sdcard/", while "/sdcard/" is left unchanged.
                if (!prefix.endsWith("/")) {
                    prefix += "/";
                }
                storageRoots.add(prefix);
            }
        }

        return storageRoots;
    }

    public synchronized static List<String> getCameraDirs() {
        if (cameraDirs == null) {
            // get possible camera and screenshot dirs, add to list.
            ArrayList<String> possibleCameraDirs = new ArrayList<String>();
            possibleCameraDirs.add("/DCIM/Camera/");
            possibleCameraDirs.add("/DCIM/100MEDIA/");
            possibleCameraDirs.add("/DCIM/100ANDRO/");
            possibleCameraDirs.add("/DCIM/Screenshots/");
            possibleCameraDirs.add("/Pictures/Screenshots/");

            cameraDirs = new ArrayList<String>();
            // Builds the storage roots first if needed; calling it is safe here because the lock
            // is reentrant for the same thread.
            List<String> storageRoots = getStorageRoots();
            for (String root : storageRoots) {
                // remove the last '/'
                String base = root.substring(0, root.length() - 1);
                for (String dirname : possibleCameraDirs) {
                    String fullpath = base + dirname;
                    // must check this dir exist or not.
                    File fdir = new File(fullpath);
                    // Only directories that exist are kept, each stored with a trailing slash;
                    // missing ones are only logged.
                    if (fdir.exists() && fdir.isDirectory()) {
                        cameraDirs.add(fullpath);
                    } else {
                        Logger.d("LocalPathUtils", "no exist path:" + fullpath);
                    }
                }
            }
        }

        return cameraDirs;
    }

    public static boolean containsNoMedia(String[] names) {
        // An empty listing has no marker file.
        if (names.length == 0) return false;

        String NOMEDIA = ".nomedia";
        int len = NOMEDIA.length();
        for (String name : names) {
            // The cheap length check rules out most names before the case-insensitive compare, so
            // ".NOMEDIA" matches.
            if (name.length() == len && name.equalsIgnoreCase(NOMEDIA)) {
                return true;
            }
        }
        return false;
    }
}
