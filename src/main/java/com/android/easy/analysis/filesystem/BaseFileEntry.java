/*
 * Holds the state and behaviour shared by file entries: path, URI, name, type, size, times,
 * attributes and sort key. Identity is the path, compared and hashed through PathUtils2. The
 * display name and type are filled in lazily on first read, and resolveType is the hook that
 * subclasses override to supply a type.
 */
package com.android.easy.analysis.filesystem;

import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.engine.util.TypedMap;

public abstract class BaseFileEntry implements FileEntry {
    protected String path;
    protected String uri;
    protected String name;
    protected FileType type = FileType.UNKNOWN;

    /**
     * A value of -1 marks size, modified time and duration as not known.
     */
    protected long size = -1;
    protected long modified = -1;

    protected long duration = -1;

    protected TypedMap attributes = null;

    protected boolean loaded = false;

    protected String title = null;

    protected int sortKey = -2;

    protected boolean visible = true;

    public BaseFileEntry(String path, FileType type) {
        this(path);
        this.type = type;
    }

    public BaseFileEntry(String path) {
        // The path and uri start equal, and setName later edits both in step.
        this.path = this.uri = path;
    }

    public BaseFileEntry() {
    }

    /**
     * Falls back to the file name taken from the path, then to an empty string, so the result is
     * never null.
     */
    public String getDisplayName() {
        if (name == null) {
            name = PathUtils2.getFileName(path);
        }

        if (name == null) {
            name = "";
        }

        return name;
    }

    /**
     * A rename replaces the last occurrence of the old name in both uri and path, so /a/x.txt
     * renamed from x.txt to y.txt becomes /a/y.txt. The old name must occur in both strings,
     * because a -1 index makes substring throw. With no earlier name, only the field is set. The
     * sort key goes back to -2 after a rename.
     */
    public void setName(String name) {
        if ((this.name == null && name == null)
                || (this.name != null && this.name.equals(name))) {
            return;
        }

        if (this.name != null) {
            int pos;
            String oldName = this.name;

            pos = uri.lastIndexOf(oldName);
            uri = uri.substring(0, pos) + name;

            pos = path.lastIndexOf(oldName);
            path = path.substring(0, pos) + name;
        }

        this.name = name;
        this.sortKey = -2;
    }

    public String getUrl() {
        return PathUtils2.toUrl(uri);
    }

    public String getPath() {
        return path;
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }

        if (ob == null || !(ob instanceof FileEntry)) {
            return false;
        }

        FileEntry info = (FileEntry) ob;

        // An entry with a null path equals only itself.
        if (path == null) {
            return false;
        }

        return PathUtils2.pathEquals(path, info.getPath());
    }

    @Override
    public int hashCode() {
        // Hashes the path as equals compares it, so equal entries share a hash.
        return path == null ? super.hashCode() : PathUtils2.normalizePath(path).hashCode();
    }

    public boolean exists3() {
        return false;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }

    public FileType getType() {
        // UNKNOWN triggers resolveType and caches its result. If the result is UNKNOWN again, the
        // next call asks again.
        if (type == FileType.UNKNOWN) {
            type = resolveType();
        }

        return type;
    }

    public long getModifiedTime() {
        return getModified();
    }

    public String toString() {
        return getPath();
    }

    public Object getAttribute(String name) {
        return this.attributes != null ? this.attributes.get(name) : null;
    }

    /**
     * The map is created on the first put, so reads made before any put return null.
     */
    public Object putAttribute(String key, Object value) {
        if (this.attributes == null) {
            this.attributes = new TypedMap();
        }

        return this.attributes.put(key, value);
    }

    protected FileType resolveType() {
        return this.type;
    }

    @Override
    public int getSortKey() {
        return sortKey;
    }

    @Override
    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }
}
