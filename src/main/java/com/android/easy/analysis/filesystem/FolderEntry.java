/*
 * A disk entry that counts as existing only when its children list is non-null and non-empty,
 * without checking the disk.
 */
package com.android.easy.analysis.filesystem;

import java.util.List;

public class FolderEntry extends DiskFileEntry {

    public List<DiskFileEntry> children;

    public boolean exists3() {
        return children != null && children.size() > 0;
    }
}
