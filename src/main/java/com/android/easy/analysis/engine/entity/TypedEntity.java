/*
 * Lightweight entity carrying a numeric type, used to build a typed file entry from a path without
 * any database fields. The constructor stores the given total as the entity size.
 */
package com.android.easy.analysis.engine.entity;

import com.android.easy.analysis.filesystem.ApkFileEntry;
import com.android.easy.analysis.filesystem.BaseFileEntry;
import com.android.easy.analysis.filesystem.BookFileEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.LocalFileEntry;
import com.android.easy.analysis.filesystem.MusicFileEntry;
import com.android.easy.analysis.filesystem.PicFileEntry;
import com.android.easy.analysis.filesystem.VideoFileEntry;

import java.io.File;

public class TypedEntity extends Entity {
    private int type;
    private int level;

    public TypedEntity(String path, long total, long lastModified) {
        super(path, total, lastModified);
    }

    @Override
    public FileEntry toFileItem() {
        BaseFileEntry fileItem;
        // Type follows the same mapping as the FileEntity categories: 1 picture, 2 music, 3 video,
        // 4 book and 6 APK. Any other value gives a local entry, and that includes the default 0
        // before setType is called.
        switch (type) {
            case 1: // pic
                fileItem = new PicFileEntry(new java.io.File(getPath()));
                break;
            case 2: // music
                fileItem = new MusicFileEntry(new java.io.File(getPath()));
                break;
            case 3: // video
                fileItem = new VideoFileEntry(new java.io.File(getPath()));
                break;
            case 4: // book
                fileItem = new BookFileEntry(new LocalFileEntry(new java.io.File(getPath())));
                break;
            case 6: // apk
                fileItem = new ApkFileEntry(new LocalFileEntry(new java.io.File(getPath())));
                break;
            default:
                fileItem = new LocalFileEntry(new File(getPath()));
                break;
        }
        return fileItem;
    }

    /**
     * Always reports false without touching the file system, unlike the check in RecordEntity.
     */
    @Override
    public boolean exists2() {
        return false;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }
}
