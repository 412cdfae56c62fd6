/*
 * A folder of photos, which sorts newest first by the modification time of its file.
 */
package com.android.easy.analysis.photosliming.core.model;

import com.android.easy.analysis.filesystem.FileEntry;

import java.util.List;

public class Album extends Item {

    public String name;
    public FileEntry file;
    public List<Photo> photos;

    @Override
    public int compareTo(Object another) {
        if (another instanceof Album) {
            Album album = (Album) another;

            // Comparing the other album's time against this one reverses the order: a file
            // modified at 200 sorts before one at 100. A missing file on either side falls back to
            // Item's order, where every pair is equal.
            return (file != null && album.file != null) ? (new Long(album.file.getModified()).compareTo(file.getModified())): super.compareTo(another);
        } else {
            return super.compareTo(another);
        }
    }
}
