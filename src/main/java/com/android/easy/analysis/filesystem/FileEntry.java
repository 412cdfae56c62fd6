/*
 * Sets out what every entry offers: name, URL and path, existence, size and times, type, attribute
 * access, and a sort key.
 */
package com.android.easy.analysis.filesystem;

public interface FileEntry {

    String getDisplayName();

    String getUrl();

    String getPath();

    boolean exists3();

    long getSize();

    long getModified();

    FileType getType();

    long getModifiedTime();

    Object getAttribute(String key);

    Object putAttribute(String key, Object attribute);

    int getSortKey();

    void setSortKey(int sortKey);
}
