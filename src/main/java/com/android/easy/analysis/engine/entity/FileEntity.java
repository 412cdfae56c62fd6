/*
 * File record for SQLite storage and for conversion into typed file entries. create derives the
 * file type from the lowercased extension and reads size and modification time from an optional
 * java.io.File. bindStatement then fills a statement compiled from one of the insert templates
 * after the table name has been formatted in. toFileItem picks the entry class from the category
 * number, and toContentValues extends the parent's update values with the size.
 */
package com.android.easy.analysis.engine.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.android.easy.analysis.engine.util.SystemUtils;
import com.android.easy.analysis.filesystem.ApkFileEntry;
import com.android.easy.analysis.filesystem.BaseFileEntry;
import com.android.easy.analysis.filesystem.BookFileEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.LocalFileEntry;
import com.android.easy.analysis.filesystem.MusicFileEntry;
import com.android.easy.analysis.filesystem.PicFileEntry;
import com.android.easy.analysis.filesystem.VideoFileEntry;

public class FileEntity extends RecordEntity {
    /**
     * Unlike the directory insert, no _id or path column is written: the row is stored by parent
     * id and name, and the 18 placeholders match bindStatement positions 1 to 18 in order.
     */
    public static String INSERT_SQL =
            "insert into %s(pid, name, timecreated, lastmodified, lastAccess, "
                    + "isNomedia, isLogPath, size, filetype, extension, "
                    + "groupname, groupType, archive, isHiden, isAndroData, isLikeTrash, isCached, cacheUid) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Same columns as INSERT_SQL; with insert or ignore, SQLite skips a row that would break a
     * uniqueness constraint instead of failing the statement.
     */
    public static String INSERT_OR_IGNORE_SQL =
            "insert or ignore into %s(pid, name, timecreated, lastmodified, lastAccess, "
                    + "isNomedia, isLogPath, size, filetype, extension, "
                    + "groupname, groupType, archive, isHiden, isAndroData, isLikeTrash, isCached, cacheUid) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private long lastAccess;
    private int fileType;
    private int category;
    private String tag;
    private String groupName;
    private String extension;
    /**
     * Stored as an integer and bound as column 13; it stays 0 unless setArchive is called.
     */
    private int archive = 0;
    private int sortOrder;

    public FileEntity(long id, String path, String name, long lastModified, long size) {
        super(id, path, name, lastModified);
        super.setSize(size);
    }

    private FileEntity(String path, String name, String extension) {
        super(path, name);
        super.setSize(0);
        this.extension = extension;
    }

    public FileEntity(String path, String name, long lastModified, long size) {
        // Uses -1 as the row id, the same value that RecordEntity's id-less constructors use.
        this(-1, path, name, lastModified, size);
    }

    public static FileEntity create(java.io.File file, String path, String name,
                                    String extension) {
        // With an empty or null extension the type stays -1 and the extension is stored unchanged;
        // otherwise it is lowercased first, so JPG and jpg give the same type.
        int fileType = -1;
        if (!TextUtils.isEmpty(extension)) {
            extension = extension.toLowerCase();
            fileType = SystemUtils.getFileType(extension);
        }
        FileEntity fe = new FileEntity(path, name, extension);
        fe.setFileType(fileType);
        // A null file leaves the size and the last-modified time at 0.
        if (file != null) {
            fe.setLastModified(file.lastModified());
            fe.setSize(file.length());
        }
        return fe;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = super.toContentValues();
        // Size is added to the parent's lastmodified value, so an update built from these values
        // changes both columns.
        cv.put("size", getSize());
        return cv;
    }

    @Override
    public void bindStatement(SQLiteStatement stmt) {
        stmt.bindLong(1, getParentId());
        stmt.bindString(2, getName());
        stmt.bindLong(3, getTimeCreated());
        stmt.bindLong(4, getLastModified());
        stmt.bindLong(5, lastAccess);
        stmt.bindLong(6, isNoMedia() ? 1 : 0);
        stmt.bindLong(7, isLogPath() ? 1 : 0);
        stmt.bindLong(8, getSize());
        stmt.bindLong(9, fileType);
        // A null extension must go through bindNull, because bindString does not accept null; the
        // group name below is handled the same way.
        if (extension == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, extension);
        }
        if (groupName == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, groupName);
        }
        stmt.bindLong(12, getGroupType());
        stmt.bindLong(13, archive);
        stmt.bindLong(14, isHidden() ? 1 : 0);
        stmt.bindLong(15, isAndroData() ? 1 : 0);
        stmt.bindLong(16, isLikeTrash() ? 1 : 0);
        stmt.bindLong(17, isCached() ? 1 : 0);
        stmt.bindLong(18, getCacheUid());
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setGroupName(String groupName) {

    }

    public void setArchive(int archive) {
        this.archive = archive;
    }

    public String getExtension() {
        return extension;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "FileEntity{" + "path='" + getPath() + '\'' + ", name='" + getName() + '\''
                + ", lastModified=" + getLastModified() + ", isLogPath=" + isLogPath()
                + ", size=" + getSize() + ", type=" + fileType + ", category=" + category
                + ", groupName='" + groupName + '\'' + '}';
    }

    @Override
    public FileEntry toFileItem() {
        BaseFileEntry fileItem;
        // Categories 1, 2, 3, 4 and 6 map to picture, music, video, book and APK entries. Any
        // other value gives a plain local entry, and that includes the default 0 when setCategory
        // was never called. Book and APK entries wrap a LocalFileEntry rather than taking the File
        // directly.
        switch (category) {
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
                fileItem = new LocalFileEntry(new java.io.File(getPath()));
                break;
        }

        return fileItem;
    }
}
