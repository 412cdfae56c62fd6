package com.android.easy.analysis.engine.indexer.rule;

import android.os.Environment;

import com.android.easy.analysis.engine.indexer.LocalPathUtils;

/**
 * The type of the standard folders at the top of a storage volume (DCIM, Music, Movies ...).
 */
public final class TypeLookup {
    private static final String[] STANDARD_DIRS = {
            Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS
    };

    private TypeLookup() {
    }

    /** The folder name when dirPath is one of the standard folders of a root, else null. */
    public static String lookupType(String dirPath) {
        if (dirPath == null) {
            return null;
        }
        for (String root : LocalPathUtils.getStorageRoots()) {
            for (String dir : STANDARD_DIRS) {
                if (dirPath.equals(root + dir + "/")) {
                    return dir;
                }
            }
        }
        return null;
    }
}
