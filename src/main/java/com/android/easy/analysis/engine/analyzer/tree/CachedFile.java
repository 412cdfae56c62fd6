/*
 * Represents one regular file found while listing a directory, keeping its path, size and
 * modification time through Entity and creating its File object only on first use.
 */
package com.android.easy.analysis.engine.analyzer.tree;

import com.android.easy.analysis.engine.entity.Entity;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.LocalFileEntry;

import java.io.File;

class CachedFile extends Entity {
    private final String parentPath = null;
    private final String fileName = null;
    private File file;

    public CachedFile(String filePath, long size, long lmd) {
        super(filePath, size, lmd);
    }

    /**
     * Builds the File from getPath on the first call and reuses it for toFileItem and exists2.
     */
    public final File getFile() {
        if (file == null) {
            synchronized (this) {
                if (file == null) {
                    file = new File(getPath());
                }
            }
        }
        return file;
    }

    /**
     * Returns the path given to the constructor whenever it is set.
     */
    @Override
    public final String getPath() {
        String path = super.getPath();
        if (path != null) {
            return path;
        }

        return parentPath + File.separatorChar + fileName;
    }

    @Override
    public FileEntry toFileItem() {
        return new LocalFileEntry(getFile());
    }

    @Override
    public boolean exists2() {
        final File f = getFile();
        return f.exists();
    }
}
