package com.android.easy.analysis.filesystem.local;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Write path for removable storage on API 11 to 20, where no document tree exists: plain java.io.
 */
public class LocalStorage {

    /** Deletes a file or an empty directory. */
    public static boolean delete(String path, boolean isDirectory) {
        return new File(path).delete();
    }

    public static OutputStream openOutputStream(String path, boolean append)
            throws FileNotFoundException {
        return new FileOutputStream(path, append);
    }

    public static boolean exists(String path, boolean isDirectory) {
        File file = new File(path);
        return isDirectory ? file.isDirectory() : file.isFile();
    }
}
