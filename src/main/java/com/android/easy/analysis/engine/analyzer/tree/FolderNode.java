/*
 * Represents a directory path as an Entity. It is the base of CachedDirectory and the plain form
 * DiskScanner.removeEntries builds for deleted folders. exists2 checks the disk through a new File
 * on each call, and toFileItem gives a NamedFileEntry carrying the last-modified time.
 */
package com.android.easy.analysis.engine.analyzer.tree;

import com.android.easy.analysis.engine.entity.Entity;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.NamedFileEntry;

import java.io.File;

public class FolderNode extends Entity {

    public FolderNode(String filePath) {
        super(filePath);
    }

    public FolderNode(String filePath, long size) {
        super(filePath, size);
    }

    public final File getFile() {
        return new File(getPath());
    }

    @Override
    public FileEntry toFileItem() {
        NamedFileEntry saved = new NamedFileEntry(getPath());
        saved.setCachedTime(getLastModified());
        return saved;
    }

    @Override
    public boolean exists2() {
        final File f = getFile();
        return f.exists();
    }
}
