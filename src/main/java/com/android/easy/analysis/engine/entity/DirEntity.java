/*
 * Directory record that can be written to a SQLite table and turned into a file entry. Callers
 * format one of the insert templates with a table name, compile it and call bindStatement, whose
 * 14 bind positions follow the template's column order. classifyDir sets the hidden, cached and
 * trash-like flags from the path before the row is bound.
 */
package com.android.easy.analysis.engine.entity;

import android.database.sqlite.SQLiteStatement;

import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.NamedFileEntry;

public class DirEntity extends RecordEntity {
    /**
     * The %s placeholder takes the table name; unlike the file insert, this one writes the row id
     * and the full path explicitly.
     */
    public static String INSERT_SQL = "insert into %s(_id, pid, path, name, timecreated, lastmodified, isNomedia, isHiden, isAndroData, isLogPath, groupType, isLikeTrash, isCached, cacheUid) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    public static String INSERT_OR_IGNORE_SQL = "insert or ignore into %s(_id, pid, path, name, timecreated, lastmodified, isNomedia, isHiden, isAndroData, isLogPath, groupType, isLikeTrash, isCached, cacheUid) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    public DirEntity(String path, String name, long id, long lastModified) {
        super(id, path, name, lastModified);
    }

    public DirEntity(String path, String name, long lastModified) {
        super(path, name, lastModified);
    }

    /**
     * Here the id argument becomes the parent id, not the row id, which stays -1.
     */
    public DirEntity(long id, String path, String name, long lastModified) {
        super(path, name, lastModified);
        setParentId(id);
    }

    @Override
    public void bindStatement(SQLiteStatement stmt) {
        stmt.bindLong(1, getRowId());
        stmt.bindLong(2, getParentId());
        stmt.bindString(3, getPath());
        stmt.bindString(4, getName());
        stmt.bindLong(5, getTimeCreated());
        stmt.bindLong(6, getLastModified());
        stmt.bindLong(7, isNoMedia() ? 1 : 0);
        stmt.bindLong(8, isHidden() ? 1 : 0);
        stmt.bindLong(9, isAndroData() ? 1 : 0);
        stmt.bindLong(10, isLogPath() ? 1 : 0);
        stmt.bindLong(11, getGroupType());
        stmt.bindLong(12, isLikeTrash() ? 1 : 0);
        stmt.bindLong(13, isCached() ? 1 : 0);
        stmt.bindLong(14, getCacheUid());
    }

    /**
     * Flags only move from false to true: each check runs only while its flag is still unset, and
     * the AndroData flag is written back unchanged.
     */
    public static void classifyDir(DirEntity de) {
        String path = de.getPath();
        String name = PathUtils2.getFileName(path);
        boolean isHidden = de.isHidden();
        boolean isAndrodata = de.isAndroData();
        boolean isLikeTrash = de.isLikeTrash();
        boolean isCached = de.isCached();
        // A name starting with a dot marks the directory hidden; a directory that is already
        // marked hidden is instead checked for the recycle path suffix, which marks it trash-like.
        if (!isHidden) {
            isHidden = name.startsWith(".") ? true : false;
        } else {
            if (path.endsWith("/.estrongs/recycle/")) {
                isLikeTrash = true;
            }
        }
        if (!isCached) {
            // Case-insensitive substring match; for example a name of Web_Cache lowercases to
            // web_cache and sets the cached flag.
            isCached = name.toLowerCase().contains("cache") ? true : false;
        }
        if (!isLikeTrash) {
            String ren = name.toLowerCase();
            // The length check is a cheap pre-test; only a lowercased name equal to .thumbnails,
            // such as .Thumbnails, counts as trash-like.
            if (".thumbnails".length() == ren.length()
                    && ren.equals(".thumbnails")) {
                isLikeTrash = true;
            }
        }
        de.setCached(isCached);
        de.setLikeTrash(isLikeTrash);
        de.setHidden(isHidden);
        de.setAndroData(isAndrodata);
    }

    @Override
    public String toString() {
        return "DirEntity{" +
                ", path='" + getPath() + '\'' +
                ", name='" + getName() + '\'' +
                ", lastModified=" + getLastModified() +
                ", isLogPath=" + isLogPath() +
                '}';
    }

    @Override
    public FileEntry toFileItem() {
        NamedFileEntry fi = new NamedFileEntry(getPath());
        fi.setCachedTime(getLastModified());
        return fi;
    }
}
