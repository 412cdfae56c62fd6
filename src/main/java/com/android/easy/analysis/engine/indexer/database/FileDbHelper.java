/*
 * Keeps one SQLite database, "file.db", that indexes scanned storage: a directory table, eight
 * per-category file tables with identical columns, a status table, and one view per file table
 * that joins each file row to its parent directory's path. Every operation brackets its work with
 * acquire and close, which share a reference count and a single connection field, so the
 * connection opens on first use and closes when the last holder releases it. Reads stream rows
 * through a CursorCallback and report the row count. Writes either run directly or as a
 * TransactionTask inside runTransaction, which commits only when the task returns true. Static
 * helpers build a path-prefix range clause and split id lists into chunked IN clauses for those
 * writes.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.entity.DirEntity;
import com.android.easy.analysis.engine.entity.FileEntity;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.StringBuilderPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A process-wide singleton; the constructors are private and callers reach it through getInstance.
 */
public class FileDbHelper extends SQLiteOpenHelper {
    private final static String TAG = "Dbhelper";
    /**
     * Largest number of ids put into one IN clause by buildIdInClauses, which keeps each generated
     * statement bounded in length.
     */
    private static final int SQL_CHUNK_SIZE = 100;

    /**
     * Created eagerly when the class loads, so the application instance must already be set by
     * then.
     */
    private static FileDbHelper instance = new FileDbHelper(AnalysisApplication.getInstance());
    /**
     * Number of acquire calls not yet matched by close; the connection is closed only when this
     * drops back to zero.
     */
    private int openCount = 0;
    /**
     * Shared connection used by every query and write method; null whenever no holder has it open,
     * so it must only be touched between acquire and close.
     */
    SQLiteDatabase database;
    /**
     * Maps each of the nine table names to DirEntity.INSERT_SQL or FileEntity.INSERT_SQL formatted
     * with that name; the keys match the table names created in onCreate.
     */
    final Map<String, String> countFormats;
    /**
     * Same nine keys as countFormats, filled from the INSERT_OR_IGNORE_SQL templates instead.
     */
    final Map<String, String> removeFormats;
    private FileDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.countFormats = new HashMap<String, String>();
        // "directory" uses the DirEntity template while the eight file tables use the FileEntity
        // one, since the directory table lacks the size, filetype, archive, lastAccess, extension
        // and groupname columns.
        this.countFormats.put("directory", String.format(DirEntity.INSERT_SQL, "directory"));
        this.countFormats.put("apk", String.format(FileEntity.INSERT_SQL, "apk"));
        this.countFormats.put("image", String.format(FileEntity.INSERT_SQL, "image"));
        this.countFormats.put("audio", String.format(FileEntity.INSERT_SQL, "audio"));
        this.countFormats.put("video", String.format(FileEntity.INSERT_SQL, "video"));
        this.countFormats.put("zip", String.format(FileEntity.INSERT_SQL, "zip"));
        this.countFormats.put("encrypt", String.format(FileEntity.INSERT_SQL, "encrypt"));
        this.countFormats.put("text", String.format(FileEntity.INSERT_SQL, "text"));
        this.countFormats.put("generic", String.format(FileEntity.INSERT_SQL, "generic"));

        this.removeFormats = new HashMap<String, String>();
        removeFormats.put("directory", String.format(DirEntity.INSERT_OR_IGNORE_SQL, "directory"));
        removeFormats.put("apk", String.format(FileEntity.INSERT_OR_IGNORE_SQL, "apk"));
        removeFormats.put("image", String.format(FileEntity.INSERT_OR_IGNORE_SQL, "image"));
        removeFormats.put("audio", String.format(FileEntity.INSERT_OR_IGNORE_SQL, "audio"));
        removeFormats.put("video", String.format(FileEntity.INSERT_OR_IGNORE_SQL, "video"));
        removeFormats.put("zip", String.format(FileEntity.INSERT_OR_IGNORE_SQL, "zip"));
        removeFormats.put("encrypt", String.format(FileEntity.INSERT_OR_IGNORE_SQL, "encrypt"));
        removeFormats.put("text", String.format(FileEntity.INSERT_OR_IGNORE_SQL, "text"));
        removeFormats.put("generic", String.format(FileEntity.INSERT_OR_IGNORE_SQL, "generic"));
    }

    /**
     * Fixes the file name to "file.db", schema version 1 and the default cursor factory.
     */
    private FileDbHelper(Context context)
    {
        this(context, "file.db", null, 1);
    }

    /**
     * Uses the same literal file name as the constructor, so the two must change together.
     */
    private boolean deleteDatabaseFile(Context context) {
        String databaseName = "file.db";
        return context.deleteDatabase(databaseName);
    }

    /**
     * If opening fails with SQLiteException, the database file is deleted and the open is tried
     * once more, rebuilding the schema through onCreate; an exception from the second attempt
     * reaches the caller. Synchronized so concurrent callers don't both delete and reopen.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getWritableDatabase();
        } catch (SQLiteException e) {
            // Deletion discards every indexed row, so a corrupt or unreadable file is traded for
            // an empty index.
            boolean result = deleteDatabaseFile(AnalysisApplication.getInstance());
            Logger.d(TAG, "isDelete: " + result);
            database = super.getWritableDatabase();
        }
        return database;
    }

    /**
     * Runs once when the file is first created; every table, index and view the rest of the class
     * queries by name is defined here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Directories are keyed by _id and their unique absolute path; file tables point to a
        // directory through pid, and buildPathWhere relies on path being text for its range match.
        db.execSQL("create table directory (_id integer primary key, "
                + "pid integer not null, name text not null, "
                + "lastmodified integer not null, "
                + "timecreated integer not null default(0), isNomedia integer not null, "
                + "isHiden integer not null, isAndroData integer not null, "
                + "isLikeTrash integer not null default(0), "
                + "isCached integer not null default(0), "
                + "groupType integer not null, "
                + "isLogPath integer not null, "
                + "cacheUid integer not null default(0), "
                + "path text unique not null);");

        // Each file table repeats the same column list, so the views and the shared FileEntity
        // insert template can treat all eight alike; a column added to one table has to be added
        // to all of them and to the matching view.
        db.execSQL("create table image (_id integer primary key, "
                + "pid integer not null, name text not null, "
                + "lastmodified integer not null, "
                + "timecreated integer not null default(0), isNomedia integer not null, "
                + "isHiden integer not null, isAndroData integer not null, "
                + "isLikeTrash integer not null default(0), "
                + "isCached integer not null default(0), "
                + "groupType integer not null, "
                + "isLogPath integer not null, cacheUid integer not null default(0), "
                + "size integer not null, filetype integer not null, "
                + "archive int default(0), "
                + "lastAccess integer not null default(0), "
                + "extension text, "
                + "groupname text);");
        db.execSQL("create table video (_id integer primary key, "
                + "pid integer not null, name text not null, "
                + "lastmodified integer not null, "
                + "timecreated integer not null default(0), isNomedia integer not null, "
                + "isHiden integer not null, isAndroData integer not null, "
                + "isLikeTrash integer not null default(0), "
                + "isCached integer not null default(0), "
                + "groupType integer not null, "
                + "isLogPath integer not null, cacheUid integer not null default(0), "
                + "size integer not null, filetype integer not null, "
                + "archive int default(0), "
                + "lastAccess integer not null default(0), "
                + "extension text, "
                + "groupname text);");
        db.execSQL("create table text (_id integer primary key, "
                + "pid integer not null, name text not null, "
                + "lastmodified integer not null, "
                + "timecreated integer not null default(0), isNomedia integer not null, "
                + "isHiden integer not null, isAndroData integer not null, "
                + "isLikeTrash integer not null default(0), "
                + "isCached integer not null default(0), "
                + "groupType integer not null, "
                + "isLogPath integer not null, cacheUid integer not null default(0), "
                + "size integer not null, filetype integer not null, "
                + "archive int default(0), "
                + "lastAccess integer not null default(0), "
                + "extension text, "
                + "groupname text);");
        db.execSQL("create table audio (_id integer primary key, "
                + "pid integer not null, name text not null, "
                + "lastmodified integer not null, "
                + "timecreated integer not null default(0), isNomedia integer not null, "
                + "isHiden integer not null, isAndroData integer not null, "
                + "isLikeTrash integer not null default(0), "
                + "isCached integer not null default(0), "
                + "groupType integer not null, "
                + "isLogPath integer not null, cacheUid integer not null default(0), "
                + "size integer not null, filetype integer not null, "
                + "archive int default(0), "
                + "lastAccess integer not null default(0), "
                + "extension text, "
                + "groupname text);");
        db.execSQL("create table apk (_id integer primary key, "
                + "pid integer not null, name text not null, "
                + "lastmodified integer not null, "
                + "timecreated integer not null default(0), isNomedia integer not null, "
                + "isHiden integer not null, isAndroData integer not null, "
                + "isLikeTrash integer not null default(0), "
                + "isCached integer not null default(0), "
                + "groupType integer not null, "
                + "isLogPath integer not null, cacheUid integer not null default(0), "
                + "size integer not null, filetype integer not null, "
                + "archive int default(0), "
                + "lastAccess integer not null default(0), "
                + "extension text, "
                + "groupname text);");
        db.execSQL("create table zip (_id integer primary key, "
                + "pid integer not null, name text not null, "
                + "lastmodified integer not null, "
                + "timecreated integer not null default(0), isNomedia integer not null, "
                + "isHiden integer not null, isAndroData integer not null, "
                + "isLikeTrash integer not null default(0), "
                + "isCached integer not null default(0), "
                + "groupType integer not null, "
                + "isLogPath integer not null, cacheUid integer not null default(0), "
                + "size integer not null, filetype integer not null, "
                + "archive int default(0), "
                + "lastAccess integer not null default(0), "
                + "extension text, "
                + "groupname text);");

        db.execSQL("create table encrypt (_id integer primary key, "
                + "pid integer not null, name text not null, "
                + "lastmodified integer not null, "
                + "timecreated integer not null default(0), isNomedia integer not null, "
                + "isHiden integer not null, isAndroData integer not null, "
                + "isLikeTrash integer not null default(0), "
                + "isCached integer not null default(0), "
                + "groupType integer not null, "
                + "isLogPath integer not null, cacheUid integer not null default(0), "
                + "size integer not null, filetype integer not null, "
                + "archive int default(0), "
                + "lastAccess integer not null default(0), "
                + "extension text, "
                + "groupname text);");

        db.execSQL("create table generic (_id integer primary key, "
                + "pid integer not null, name text not null, "
                + "lastmodified integer not null, "
                + "timecreated integer not null default(0), isNomedia integer not null, "
                + "isHiden integer not null, isAndroData integer not null, "
                + "isLikeTrash integer not null default(0), "
                + "isCached integer not null default(0), "
                + "groupType integer not null, "
                + "isLogPath integer not null, cacheUid integer not null default(0), "
                + "size integer not null, filetype integer not null, "
                + "archive int default(0), "
                + "lastAccess integer not null default(0), "
                + "extension text, "
                + "groupname text);");
        // One row is appended per recordScanStatus call; isScanning reads only the newest
        // "scanner" row.
        db.execSQL("create table status(_id integer primary key, "
                + "name text not null, "
                + "value integer not null, "
                + "timestamp integer not null);");

        // These indexes back the lookups the class builds: directory by path, file rows by parent
        // pid, and the category columns used for grouping, size and date ordering.
        db.execSQL("CREATE INDEX directory_path_index ON directory (path);");
        db.execSQL("CREATE INDEX image_pid_index ON image (pid);");
        db.execSQL("CREATE INDEX audio_pid_index ON audio (pid);");
        db.execSQL("CREATE INDEX video_pid_index ON video (pid);");
        db.execSQL("CREATE INDEX text_pid_index ON text (pid);");
        db.execSQL("CREATE INDEX apk_pid_index ON apk (pid);");
        db.execSQL("CREATE INDEX zip_pid_index ON zip (pid);");
        db.execSQL("CREATE INDEX encrypt_pid_index ON encrypt (pid);");
        db.execSQL("CREATE INDEX generic_pid_index ON generic (pid);");

        db.execSQL("CREATE INDEX image_group_name_index ON image (groupname);");
        db.execSQL("CREATE INDEX audio_group_name_index ON audio (groupname);");
        db.execSQL("CREATE INDEX video_group_name_index ON video (groupname);");
        db.execSQL("CREATE INDEX text_group_name_index ON text (groupname);");
        db.execSQL("CREATE INDEX apk_group_name_index ON apk (groupname);");
        db.execSQL("CREATE INDEX zip_group_name_index ON zip (groupname);");
        db.execSQL("CREATE INDEX encrypt_group_name_index ON encrypt (groupname);");
        db.execSQL("CREATE INDEX generic_group_name_index ON generic (groupname);");

        db.execSQL("CREATE INDEX image_size_index ON image (size);");
        db.execSQL("CREATE INDEX audio_size_index ON audio (size);");
        db.execSQL("CREATE INDEX video_size_index ON video (size);");
        db.execSQL("CREATE INDEX text_size_index ON text (size);");
        db.execSQL("CREATE INDEX apk_size_index ON apk (size);");
        db.execSQL("CREATE INDEX zip_size_index ON zip (size);");
        db.execSQL("CREATE INDEX encrypt_size_index ON encrypt (size);");
        db.execSQL("CREATE INDEX generic_size_index ON generic (size);");

        db.execSQL("CREATE INDEX image_lastmodified_index ON image (lastmodified);");
        db.execSQL("CREATE INDEX audio_lastmodified_index ON audio (lastmodified);");
        db.execSQL("CREATE INDEX video_lastmodified_index ON video (lastmodified);");
        db.execSQL("CREATE INDEX text_lastmodified_index ON text (lastmodified);");
        db.execSQL("CREATE INDEX apk_lastmodified_index ON apk (lastmodified);");
        db.execSQL("CREATE INDEX zip_lastmodified_index ON zip (lastmodified);");
        db.execSQL("CREATE INDEX encrypt_lastmodified_index ON encrypt (lastmodified);");
        db.execSQL("CREATE INDEX generic_lastmodified_index ON generic (lastmodified);");

        // Creation-time indexes are kept in a separate helper; call order among these statements
        // doesn't matter because each depends only on its table.
        createTimeIndexes(db);

        db.execSQL("CREATE INDEX image_extension_index ON image (extension);");
        db.execSQL("CREATE INDEX audio_extension_index ON audio (extension);");
        db.execSQL("CREATE INDEX video_extension_index ON video (extension);");
        db.execSQL("CREATE INDEX text_extension_index ON text (extension);");
        db.execSQL("CREATE INDEX apk_extension_index ON apk (extension);");
        db.execSQL("CREATE INDEX zip_extension_index ON zip (extension);");
        db.execSQL("CREATE INDEX encrypt_extension_index ON encrypt (extension);");
        db.execSQL("CREATE INDEX generic_extension_index ON generic (extension);");

        // Views must come after the tables they select from, so this call stays after all create
        // table statements.
        createViews(db);

        Logger.d(TAG, "create database");
    }

    /**
     * Adds an index on timecreated for each file table listed.
     */
    private void createTimeIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX image_timecreated_index ON image (timecreated);");
        db.execSQL("CREATE INDEX audio_timecreated_index ON audio (timecreated);");
        db.execSQL("CREATE INDEX video_timecreated_index ON video (timecreated);");
        db.execSQL("CREATE INDEX text_timecreated_index ON text (timecreated);");
        db.execSQL("CREATE INDEX apk_timecreated_index ON apk (timecreated);");
        db.execSQL("CREATE INDEX zip_timecreated_index ON zip (timecreated);");
        db.execSQL("CREATE INDEX encrypt_timecreated_index ON encrypt (timecreated);");
    }

    /**
     * Each view is an inner join on pid = directory._id, so a file row whose pid matches no
     * directory row is left out of the view; the views add the directory path to the file columns.
     */
    private void createViews(SQLiteDatabase db) {
        db.execSQL("create view imageview as select image._id, image.pid, "
                + "directory.path, image.name, image.lastmodified, "
                + "image.timecreated, image.isLogPath, image.size, image.filetype, "
                + "image.extension, image.groupname, image.lastAccess, image.groupType, image.archive, "
                + "image.isNomedia, "
                + "image.isHiden, image.isLikeTrash, image.isCached, "
                + "image.isAndroData, image.cacheUid "
                + "from directory, image "
                + "where image.pid=directory._id;");
        db.execSQL("create view videoview as select video._id, video.pid, "
                + "directory.path, video.name, video.lastmodified, "
                + "video.timecreated, video.isLogPath, video.size, video.filetype, "
                + "video.extension, video.groupname, video.lastAccess, video.groupType, video.archive, "
                + "video.isNomedia, "
                + "video.isHiden, video.isLikeTrash, video.isCached, "
                + "video.isAndroData, video.cacheUid "
                + "from directory, video "
                + "where video.pid=directory._id;");
        db.execSQL("create view textview as select text._id, text.pid, "
                + "directory.path, text.name, text.lastmodified, "
                + "text.timecreated, text.isLogPath, text.size, text.filetype, "
                + "text.extension, text.groupname, text.lastAccess, text.groupType, text.archive, "
                + "text.isNomedia, text.archive, "
                + "text.isHiden, text.isLikeTrash, text.isCached, "
                + "text.isAndroData, text.cacheUid "
                + "from directory, text "
                + "where text.pid=directory._id;");
        db.execSQL("create view audioview as select audio._id, audio.pid, "
                + "directory.path, audio.name, audio.lastmodified, "
                + "audio.timecreated, audio.isLogPath, audio.size, audio.filetype, "
                + "audio.extension, audio.groupname, audio.lastAccess, audio.groupType, audio.archive, "
                + "audio.isNomedia, "
                + "audio.isHiden, audio.isLikeTrash, audio.isCached, "
                + "audio.isAndroData, audio.cacheUid "
                + "from directory, audio "
                + "where audio.pid=directory._id;");
        db.execSQL("create view apkview as select apk._id, apk.pid, "
                + "directory.path, apk.name, apk.lastmodified, "
                + "apk.timecreated, apk.isLogPath, apk.size, apk.filetype, "
                + "apk.extension, apk.groupname, apk.lastAccess, apk.groupType, apk.archive, "
                + "apk.isNomedia, "
                + "apk.isHiden, apk.isLikeTrash, apk.isCached, "
                + "apk.isAndroData, apk.cacheUid "
                + "from directory, apk "
                + "where apk.pid=directory._id;");
        db.execSQL("create view zipview as select zip._id, zip.pid, "
                + "directory.path, zip.name, zip.lastmodified, "
                + "zip.timecreated, zip.isLogPath, zip.size, zip.filetype, "
                + "zip.extension, zip.groupname, zip.lastAccess, zip.groupType, zip.archive, "
                + "zip.isNomedia, "
                + "zip.isHiden, zip.isLikeTrash, zip.isCached, "
                + "zip.isAndroData, zip.cacheUid "
                + "from directory, zip "
                + "where zip.pid=directory._id;");

        db.execSQL("create view encryptview as select encrypt._id, encrypt.pid, "
                + "directory.path, encrypt.name, encrypt.lastmodified, "
                + "encrypt.timecreated, encrypt.isLogPath, encrypt.size, encrypt.filetype, "
                + "encrypt.extension, encrypt.groupname, encrypt.lastAccess, encrypt.groupType, encrypt.archive, "
                + "encrypt.isNomedia, "
                + "encrypt.isHiden, encrypt.isLikeTrash, encrypt.isCached, "
                + "encrypt.isAndroData, encrypt.cacheUid "
                + "from directory, encrypt "
                + "where encrypt.pid=directory._id;");

        db.execSQL("create view genericview as select generic._id, generic.pid, "
                + "directory.path, generic.name, generic.lastmodified, "
                + "generic.timecreated, generic.isLogPath, generic.size, generic.filetype, "
                + "generic.extension, generic.groupname, generic.lastAccess, generic.groupType, generic.archive, "
                + "generic.isNomedia, "
                + "generic.isHiden, generic.isLikeTrash, generic.isCached, "
                + "generic.isAndroData, generic.cacheUid "
                + "from directory, generic "
                + "where generic.pid=directory._id;");
    }

    /**
     * Deletes the database file and then rebuilds the schema on the passed-in connection; no rows
     * are migrated, so any version bump empties the index.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "update database");
        Logger.d(TAG, "re-create new database");
        deleteDatabaseFile(AnalysisApplication.getInstance());
        onCreate(db);
    }

    /**
     * Returns the eager singleton; every public method goes through this one object and its single
     * connection.
     */
    public static FileDbHelper getInstance()
    {
        return instance;
    }

    /**
     * Always opens through the singleton, which is this same object. The Boolean parameter is
     * unboxed, so a null argument would throw.
     */
    private void openDatabase(Boolean readonly)
    {
        database = readonly ? instance.getReadableDatabase()
                : instance.getWritableDatabase();
    }


    /**
     * onFirst is called once, before the first onRow, so a callback can look up column indexes
     * there; onRow is then called for every row including the first. Neither is called when the
     * result is empty.
     */
    public interface CursorCallback {
        public void onFirst(Cursor cursor);

        public void onRow(Cursor cursor);
    }

    /**
     * Each call must be paired with exactly one close. The count is raised before the open is
     * attempted, and an open failure is only printed, so database can still be null afterward.
     */
    public void acquire() {
        synchronized (this){
            openCount++;
            // Only the first holder opens the connection; later holders reuse the one in the
            // field.
            if (database == null)
            {
                Logger.info(TAG, "open new db instance!");
                try {
                    openDatabase(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Releases one hold taken by acquire instead of closing outright. Extra calls once the count
     * is zero or the connection is gone only log and return, so the count never goes negative.
     */
    @Override
    public void close() {

        synchronized (this) {
            if (openCount == 0 || database == null) {
                Logger.info(TAG, "has closed db instance!!");
                return;
            }
            // The connection stays open while other holders remain, so nested acquire and close
            // pairs inside a transaction don't close it midway.
            openCount--;
            if (openCount == 0) {
                Logger.info(TAG, "close db instance!");
                try {
                    database.close();
                    // Clearing the field makes the next acquire open a fresh connection.
                    database = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs raw SQL with bound args and feeds every row to the callback. Returns the row count, or
     * 0 if the query throws before counting; exceptions are printed, not rethrown, and callback
     * must be non-null for non-empty results.
     */
    public int rawQuery(CursorCallback callback, String sql, String[] args) {
        int nRet = 0;
        Cursor cursor = null;
        try {
            acquire();
            cursor = database.rawQuery(sql, args);
            if (cursor != null) {
                nRet = cursor.getCount();
                if (cursor.moveToFirst()) {
                    callback.onFirst(cursor);
                    do {
                        callback.onRow(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return nRet;
    }


    /**
     * Unlike the other read methods this doesn't call acquire, so the caller must already hold the
     * connection open, and it returns the live DISTINCT cursor, which the caller must close.
     */
    public Cursor queryDistinct(String table, String[] colums, String whereClause, String orderBy) {
        return database.query(true, table, colums, whereClause, null, null, null, orderBy, null);
    }

    /**
     * Runs a DISTINCT query on one table or view, streams rows to the callback, and returns the
     * row count; a null callback returns 0 without touching the database.
     */
    public int query(CursorCallback callback, String table, String[] colums,
                             String whereClause, String orderBy) {
        if (callback == null) {
            return 0;
        }
        int nRet = 0;
        Cursor cursor = null;
        try {
            acquire();
            // An empty string is turned into null so the query has no WHERE clause and returns
            // every row.
            whereClause = TextUtils.isEmpty(whereClause) ? null : whereClause;
            cursor = database.query(true, table, colums, whereClause, null, null, null, orderBy, null);
            if (cursor != null) {
                // The count is taken before any callback runs, so it is returned even if a
                // callback later throws; that exception is printed and swallowed.
                nRet = cursor.getCount();
                if (cursor.moveToFirst()) {
                    callback.onFirst(cursor);
                    do {
                        callback.onRow(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the hold is released so it is never used on a closed
            // connection.
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return nRet;
    }

    /**
     * Like the five-argument query, but with GROUP BY and LIMIT passed straight through. A null groupBy or
     * limit leaves that clause out.
     */
    public int query(CursorCallback callback, String table, String[] colums,
                                    String whereClause, String groupBy, String orderBy, String limit) {
        // Same flow and return value as the five-argument query, including the null-callback and
        // empty-where handling.
        if (callback == null) {
            return 0;
        }
        int nRet = 0;
        Cursor cursor = null;
        try {
            acquire();
            whereClause = TextUtils.isEmpty(whereClause) ? null : whereClause;
            cursor = database.query(true, table, colums, whereClause, null, groupBy, null, orderBy, limit);
            if (cursor != null) {
                nRet = cursor.getCount();
                if (cursor.moveToFirst()) {
                    callback.onFirst(cursor);
                    do {
                        callback.onRow(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return nRet;
    }


    /**
     * Appends a new status row named "scanner" with value 1 for start and 0 for stop, stamped with
     * the current wall-clock milliseconds; failures are printed and swallowed.
     */
    public void recordScanStatus(boolean bStart) {
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();

        values.put("timestamp", time);
        values.put("name", "scanner");
        values.put("value", bStart ? 1 : 0);
        try {
            acquire();
            database.insert("status", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Returns true only when the latest row for "scanner" has value 1. No rows or any error gives
     * false.
     */
    public boolean isScanning() {
        // Defaults to 0, which is why an empty table or a failed query reads as not scanning.
        int value = 0;
        Cursor cursor = null;
        try {
            acquire();
            String[] colums = new String[] {"value", "timestamp"};
            String whereClause = "name=" + "'scanner'";
            // Ordering by _id descending puts the most recently inserted row first, so only the
            // first cursor row is read.
            cursor = database.query(true, "status", colums, whereClause, null, null, null,
                    "_id desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getLong(1);
                value = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return value == 1;
    }

    /**
     * 执行一个上Transaction的 database操作
     */
    private boolean runTransaction(TransactionTask action) {
        // A null action is a no-op that reports success.
        boolean result = true;
        if (action != null) {
            try {
                // The hold taken here spans the whole transaction, so any acquire and close pairs
                // made by the task reuse this connection.
                acquire();
                database.beginTransaction();
                result = action.execute();
                if (result) {
                    // Only mark it successful when action successful
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, whether from the task or the transaction calls, becomes false and
                // leaves the transaction unmarked.
                result = false;
            } finally {
                try {
                    //  Will roll back actions if setTransactionSuccessful didn't get called.
                    database.endTransaction();
                    close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }



    /**
     * execute runs inside an open transaction on the shared connection; returning false, or
     * throwing, rolls back every write it made.
     */
    static interface TransactionTask {
        boolean execute();
    }

    /**
     * 按照id移除表中记录
     * @param ids 将要移除的id
     * @return 是否成功
     */
    public boolean deleteByIds(String where, List<Long> ids) {
        // Null or empty ids report success without opening the database.
        if (ids == null || ids.isEmpty()) {
            return true;
        }
        return runTransaction(new DeleteIdsTask(this, ids, where));
    }

    /**
     * 移除相应类型中的相应文件
     * @return 删除是否成功
     */
    public boolean deleteFiles(String tabname, List<FileEntity> files) {
        // Only null is short-circuited; an empty list still opens and commits a transaction.
        if (files == null) {
            return true;
        }
        return runTransaction(new DeleteByNameTask(this, files, tabname));
    }

    /**
     * "directory" rows take the insertEntries path. Every other table uses BatchInsertTask,
     * and both run in one transaction.
     */
    public boolean saveEntries(String tabname, final List<RecordEntity> entries) {
        // Null or empty entries report success without opening the database.
        if ((entries == null) || (entries.isEmpty())) {
            return true;
        }
        // With "directory", this method and insertEntries run the same task,
        // BatchInsertSecondaryTask; all other table names use BatchInsertTask.
        if (TextUtils.equals(tabname, "directory")) {
            return insertEntries(tabname, entries);
        }

        return runTransaction(new BatchInsertTask(this, tabname, entries));
    }

    public boolean insertEntries(String tabname, final List<RecordEntity> entries) {
        // Null or empty entries report success without a transaction.
        if ((entries == null) || (entries.isEmpty())) {
            return true;
        }
        return runTransaction(new BatchInsertSecondaryTask(this, tabname, entries));
    }

    public boolean removeEntries(String tabname, List<RecordEntity> entries) {
        // Only null is short-circuited; the entries are handed to UpdateByIdTask inside one
        // transaction, and its return value decides commit or rollback.
        if (entries == null) {
            return true;
        }
        return runTransaction(new UpdateByIdTask(this, entries, tabname));
    }

    public boolean removeFiles(String tabname, List<FileEntity> files) {
        // Only null is short-circuited; UpdateByNameTask runs inside one transaction and its
        // result decides commit or rollback.
        if (files == null) {
            return true;
        }
        return runTransaction(new UpdateByNameTask(this, files, tabname));
    }

    /**
     * Builds a range clause on path that matches every path under the given directory; null or
     * empty input returns null, which the query methods treat as no filter.
     */
    public static String buildPathWhere(String path) {
        String where = null;
        if (!TextUtils.isEmpty(path)) {
            StringBuilder sb = null;
            // A trailing slash is forced so "/a/b" matches "/a/b/c" but not the sibling "/a/bc".
            if (!path.endsWith("/")) {
                path += "/";
            }
            // sqlEscapeString doubles embedded quotes and wraps the value in single quotes, so the
            // builder ends in "/'" before the trim below.
            String min = DatabaseUtils.sqlEscapeString(path);
            sb = new StringBuilder();
            // For "/sdcard/DCIM" this produces path>='/sdcard/DCIM/' AND path<'/sdcard/DCIM0',
            // since '0' sorts right after '/'. Every path that starts with "/sdcard/DCIM/" lies in
            // that range, while "/sdcard/DCIM" itself sorts below the lower bound and is not
            // matched.
            sb.append("path").append(">=").append(min).append(" AND ");
            sb.append("path").append("<").append(min);
            // replace the trailing "/'" with "0'", the next character after '/'
            sb.deleteCharAt(sb.length() - 1);
            sb.deleteCharAt(sb.length() - 1);
            sb.append("0'");
            where = sb.toString();
        }
        return where;
    }

    /**
     * Returns the _id of every directory row whose path falls in buildPathWhere's range for this
     * path. The list is handed to IdCollector and returned after the query, so it holds whatever
     * that callback adds; an empty path gives an immutable empty list.
     */
    public List<Long> findDirectoryIds(String path) {
        if (TextUtils.isEmpty(path)) {
            return Collections.emptyList();
        }
        String where = buildPathWhere(path);
        List<Long> ids = new LinkedList<>();
        query(new IdCollector(this, ids), "directory",
                new String[] {"_id"}, where, null);
        return ids;
    }

    /**
     * Splits ids into clauses of the form "idColumn IN (1,2,3)", each with at most SQL_CHUNK_SIZE
     * ids, in list order. ids must be non-null; an empty list gives an immutable empty list, so
     * callers must not add to the result.
     */
    final List<String> buildIdInClauses(String idColumn, List<Long> ids) {
        List<String> result;
        if (!ids.isEmpty()) {
            // Capacity is the chunk count rounded up; for 250 ids that is 250/100 + 1 = 3.
            result = new ArrayList<>(ids.size() / SQL_CHUNK_SIZE + 1);
            int from = 0, to;
            List<Long> foo;
            do {
                // With 250 ids the bounds go [0,100), [100,200), then 300 is capped to 250 giving
                // [200,250), producing three clauses.
                to = from + SQL_CHUNK_SIZE;
                if (to > ids.size()) {
                    to = ids.size();
                }
                // subList returns a view over ids, so ids must not be changed structurally while
                // clauses are built.
                foo = ids.subList(from, to);
                if (foo == null || foo.isEmpty()) {
                    break;
                }
                StringBuilder bar = StringBuilderPool.obtain();
                bar.append(idColumn).append(" IN (");
                for (Long id : foo) {
                    bar.append(id).append(",");
                }
                // Removes the comma left after the last id; a chunk is never empty here, so a
                // comma is always present.
                bar.deleteCharAt(bar.length() - 1);
                bar.append(")");
                result.add(bar.toString());
                // Stops after the chunk that reaches the end of the list, so an exact multiple
                // such as 200 ids gives two clauses, not a third empty one.
                if (to >= ids.size()) {
                    break;
                }
                from = to;
            } while (true);
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * Null or empty clauses return at once; otherwise every clause is handled by
     * DeleteDirectoriesTask in one transaction, and the commit result is not returned to the
     * caller.
     */
    public void deleteByClauses(List<String> clauses) {
        if (clauses == null || clauses.isEmpty()) {
            return;
        }
        runTransaction(new DeleteDirectoriesTask(this, clauses));
    }


    /**
     * 根据条件 更新记录
     * @param tab 更新的表
     * @param values 更新的值
     * @param whereClause 更新的条件
     * @return 是否更新成功
     */
    public boolean updateRows(String tab, ContentValues values, String whereClause) {
        boolean res = true;
        // Any null argument counts as success without touching the database. A required where
        // clause means an update can never hit every row of the table by accident.
        if (whereClause == null || tab == null || values == null) {
            return res;
        }
        try {
            acquire();
            // update returns the number of rows changed, and zero matches still count as success;
            // the where clause is used as-is with no bound arguments.
            int c = database.update(tab, values, whereClause, null);
            if (c == -1){
                res = false;
            }
        } catch (Exception e) {
            // Unlike deleteRows, exceptions here are swallowed and reported as false.
            res = false;
        }finally {
            close();
        }
        return res;
    }


    /**
     * 根据条件 删除记录
     * @param tab 删除的表
     * @param whereClause 删除的条件
     * @return 是否删除成功
     */
    public boolean deleteRows(String tab, String whereClause) {
        // Only a null table short-circuits. A null whereClause reaches SQLiteDatabase.delete,
        // which then removes every row in the table.
        boolean res = true;
        if (tab == null) {
            return res;
        }
        try {
            acquire();
            // There is no catch here, so a database exception reaches the caller, while the
            // finally block still releases the hold.
            int c = database.delete(tab, whereClause, null);
            if (c == -1){
                res = false;
            }
        } finally {
            close();
        }
        return res;
    }

}
