/*
 * An entry with an optional fixed display name, falling back to the last part of its URI. It
 * resolves an UNKNOWN type to FOLDER and always reports that it does not exist.
 */
package com.android.easy.analysis.filesystem;

import com.android.easy.analysis.engine.util.PathUtils2;

import java.io.File;

public class NamedFileEntry extends BaseFileEntry {

    private long cachedTime;

    protected String displayName;

    /**
     * The single-argument form marks the entry as a folder.
     */
    public NamedFileEntry(String path) {
        super(path, FileType.FOLDER);
    }

    public NamedFileEntry(String path, FileType type, String displayName) {
        super(path, type);
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return (displayName != null) ? displayName : PathUtils2.getFileName(uri);
    }

    public boolean exists3() {
        return false;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    protected FileType resolveType() {
        return FileType.FOLDER;
    }

    /**
     * Queries the disk on each call, and File.lastModified gives 0 when the file is missing.
     */
    public final long getFileModified() {
        return new File(getPath()).lastModified();
    }

    public final void setCachedTime(long time) {
        this.cachedTime = time;
    }
}
