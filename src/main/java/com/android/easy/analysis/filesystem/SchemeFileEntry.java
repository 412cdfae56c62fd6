/*
 * The base for entries that re-address another entry under a URL scheme. It takes the path and
 * name from the wrapped entry and forwards existence, size, modified time and directory status to
 * it.
 */
package com.android.easy.analysis.filesystem;

import java.io.File;

public abstract class SchemeFileEntry extends BaseFileEntry {
    private FileEntry wrapped = null;

    public SchemeFileEntry(File file) {
        this(new LocalFileEntry(file));
    }

    public SchemeFileEntry(FileEntry fileEntry) {
        this.path = fileEntry.getPath();
        this.wrapped = fileEntry;
        this.name = fileEntry.getDisplayName();
    }


    /**
     * Builds the URI first because the base rename edits uri, which the constructor leaves null.
     */
    public void setName(String name) {
        if (this.uri == null) {
            // build the uri
            getUrl();
        }

        super.setName(name);
    }

    public String getUrl() {
        if (this.uri == null && wrapped.getPath() != null
                && wrapped.getPath().length() > 0) {
            this.uri = getScheme() + wrapped.getPath().substring(1,
                    wrapped.getPath().length());
        }

        return super.getUrl();
    }

    protected abstract String getScheme();

    public boolean exists3() {
        return wrapped.exists3();
    }

    public long getSize() {
        return wrapped.getSize();
    }

    public long getModified() {
        return wrapped.getModified();
    }

    @Override
    protected FileType resolveType() {
        return wrapped.getType().isDirectory() ? FileType.FOLDER : FileType.FILE;
    }
}
