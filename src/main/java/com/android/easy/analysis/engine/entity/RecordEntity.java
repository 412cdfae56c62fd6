/*
 * Shared state for entities stored as table rows: row and parent ids, name, creation time, a group
 * type, a cache uid and classification flags. Subclasses supply bindStatement for their own insert
 * column order and may extend toContentValues, which here holds only the modification time.
 * exists2 checks the file system by path on every call.
 */
package com.android.easy.analysis.engine.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

import java.io.File;

public abstract class RecordEntity extends Entity {
    private long rowId;
    private long parentId;
    private long timeCreated;
    private String name;
    private boolean logPath;
    private boolean nomedia;
    private boolean hidden;
    private boolean androData;
    private boolean likeTrash;
    private boolean cached;
    private long cacheUid;
    private int groupType;

    /**
     * Without a row id the entity gets -1 and a modification time of 0.
     */
    public RecordEntity(String path, String name) {
        this(-1, path, name, 0);
    }

    public RecordEntity(String path, String name, long lastModified) {
        this(-1, path, name, lastModified);
    }

    public RecordEntity(long rowId, String path, String name, long lastModified) {
        // Size always starts at 0 here; FileEntity sets it afterwards, while DirEntity never sets
        // it.
        super(path, 0, lastModified);
        this.name = name;
        this.rowId = rowId;

        // These four flags are false by default anyway; androData, cached, cacheUid, groupType,
        // parentId and timeCreated keep their default false or 0 until set.
        this.logPath = false;
        this.nomedia = false;
        this.hidden = false;
        this.likeTrash = false;
    }

    /**
     * Base update values carry only lastmodified; the path, name and flags are not included.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("lastmodified", getLastModified());
        return cv;
    }

    public abstract void bindStatement(SQLiteStatement statement);

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getName() {
        return name;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public void setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }


    public boolean isLogPath() {
        return logPath;
    }

    public void setLogPath(boolean logPath) {
        this.logPath = logPath;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }


    public boolean isNoMedia() {
        return nomedia;
    }

    public void setNoMedia(boolean nomedia) {
        this.nomedia = nomedia;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isAndroData() {
        return androData;
    }

    public void setAndroData(boolean androData) {
        this.androData = androData;
    }

    public boolean isLikeTrash() {
        return likeTrash;
    }

    public void setLikeTrash(boolean likeTrash) {
        this.likeTrash = likeTrash;
    }

    public void setName(String name) {
        this.name = name;

    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * Returns the bare path; DirEntity and FileEntity override this with fuller output.
     */
    @Override
    public String toString() {
        return getPath();
    }

    /**
     * Creates a new File on each call and queries the file system, so the result reflects the
     * current disk state rather than the stored record.
     */
    @Override
    public boolean exists2() {
        return new java.io.File(getPath()).exists();
    }

    public long getCacheUid() {
        return cacheUid;
    }

    public void setCacheUid(long cacheUid) {
        this.cacheUid = cacheUid;
    }
}
