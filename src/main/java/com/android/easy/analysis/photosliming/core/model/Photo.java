/*
 * A single image in a list, which sorts newest first by file modification time and reports the
 * compression level stored for its path.
 */
package com.android.easy.analysis.photosliming.core.model;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.photosliming.core.db.CompressRecord;

public class Photo extends Item {

    public FileEntry file;

    /**
     * Each call runs a database query. It returns the saved level (0 or 1), or -1 when no record
     * exists. file must not be null.
     */
    public int qualityLevel() {
        CompressRecord r = CompressRecord.findByPath(file.getPath());
        return r != null ? r.getLevel() : -1;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof Photo) {
            Photo album = (Photo) another;

            // Same descending rule as Album: the later modification time comes first, and without
            // both files the pair counts as equal.
            return (file != null && album.file != null) ? (new Long(album.file.getModified()).compareTo(file.getModified())): super.compareTo(another);
        } else {
            return super.compareTo(another);
        }
    }
}
