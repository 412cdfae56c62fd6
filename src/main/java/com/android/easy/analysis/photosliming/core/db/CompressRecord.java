/*
 * Database row that remembers which compression level was applied to a file path, one row per
 * path. Paths are normalized the same way when they are saved and when findByPath looks them up,
 * so the two match. The row is valid only when it has a non-empty path.
 */
package com.android.easy.analysis.photosliming.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.easy.analysis.db.BaseModel;
import com.android.easy.analysis.db.ModelDao;
import com.android.easy.analysis.engine.util.PathUtils2;

import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("Compresses")
public class CompressRecord extends BaseModel {

    /**
     * Primary key, so a path can have only one record.
     */
    @Column("path")
    @Key
    private String path;

    @Column("level")
    private int level;

    @Column("created_at")
    private long createdAt;

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Also records the creation time in milliseconds, after the base class has done its own
     * stamping.
     */
    @Override
    protected void stampCreatedAt() {
        super.stampCreatedAt();
        createdAt = System.currentTimeMillis();
    }

    /**
     * Uses the same PathUtils2.normalize as findByPath, so stored keys match later lookups.
     */
    @Override
    protected void normalizePath() {
        super.normalizePath();
        path = PathUtils2.normalize(path);
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(path);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table " + getTableName() + " (path text primary key,level integer,created_at integer)");
    }

    public static CompressRecord findByPath(String path) {
        return ModelDao.queryFirst(CompressRecord.class, "select * from Compresses where path = ?", PathUtils2.normalize(path));
    }
}
