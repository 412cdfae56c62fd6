package com.android.easy.analysis.engine.indexer.database;

import android.content.ContentValues;

import com.android.easy.analysis.engine.entity.DirEntity;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.indexer.IndexerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Queued, batched writer for one table of file.db. Every change is handed to the single
 * FlusherExecutor thread, which alone touches the pending lists, so writes keep their order.
 */
public abstract class BaseIndexer {
    /** Records are written in batches of this size, the rest on the next flush. */
    private static final int WRITING_BATCH_SIZE = 100;

    protected final String tag = getClass().getSimpleName();
    final FileDbHelper database;
    final FileDbHelper dbHelper;

    /** Records waiting to be inserted. Only the flusher thread uses it. */
    private final List<RecordEntity> insertedRecords = new ArrayList<>(WRITING_BATCH_SIZE);
    /** Records waiting to be updated by row id. Only the flusher thread uses it. */
    private final List<RecordEntity> modifiedRecords = new ArrayList<>(WRITING_BATCH_SIZE);
    /** Directory paths written since the last dispatchFinished. */
    private final List<String> addedPaths = new ArrayList<>();
    /** Paths removed since the last dispatchRemoved. */
    private final List<String> removedPaths = new ArrayList<>();
    private volatile boolean loaded = false;

    public BaseIndexer() {
        database = FileDbHelper.getInstance();
        dbHelper = database;
    }

    protected abstract String getTableName();

    protected abstract void initialize();

    /**
     * Runs initialize() once. Only the full scanner may call it on a DirectoryIndexer, because it
     * loads the whole directory table for the stale-directory cleanup.
     */
    public final synchronized void load() {
        if (!loaded) {
            loaded = true;
            initialize();
        }
    }

    protected void enqueue(Runnable task) {
        FlusherExecutor.getInstance().execute(task);
    }

    /**
     * Queues the record for insertion and returns its row id (-1 when the database assigns it).
     */
    public long insert(RecordEntity record) {
        enqueue(new InsertRecordTask(record));
        return record.getRowId();
    }

    /** Queues an update of the record's row, found by its row id. */
    public void addModified(RecordEntity record) {
        enqueue(new ModifyRecordTask(record));
    }

    public void addTrashed(RecordEntity record) {
    }

    public void addPendingPath(String path) {
        enqueue(new RemovedPathTask(path));
    }

    /**
     * Queues "set values where column IN (ids)" on this table, one update per chunk of ids.
     */
    public void updateRows(ContentValues values, String column, List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        for (String clause : dbHelper.buildIdInClauses(column, ids)) {
            enqueue(new InsertTask(this, values, clause));
        }
    }

    /**
     * Queues a flush behind everything queued so far: all pending changes are written, then the
     * listener (may be null) gets the removed and added paths and onScanFinished().
     */
    public void flush(IndexerListener listener) {
        enqueue(new FlushAllTask(listener));
    }

    /** Reports the paths removed so far. Runs on the flusher thread. */
    protected void startScan(IndexerListener listener) {
        dispatchRemoved(listener);
    }

    /** Writes every pending insert and update. Runs on the flusher thread. */
    protected void flushDirty() {
        if (!modifiedRecords.isEmpty()) {
            dbHelper.removeEntries(getTableName(), new ArrayList<>(modifiedRecords));
            modifiedRecords.clear();
        }
        writeInserts();
    }

    /** Reports the paths added so far. Runs on the flusher thread. */
    protected void finishScan(IndexerListener listener) {
        dispatchFinished(listener);
    }

    /** Ends a batch: everything still pending is written. Runs on the flusher thread. */
    protected void finishBatch() {
        flushDirty();
    }

    protected void dispatchRemoved(IndexerListener listener) {
        if (!removedPaths.isEmpty()) {
            if (listener != null) {
                listener.onPathsRemoved(new ArrayList<>(removedPaths));
            }
            removedPaths.clear();
        }
    }

    protected void dispatchFinished(IndexerListener listener) {
        if (!addedPaths.isEmpty()) {
            if (listener != null) {
                listener.onPathsAdded(new ArrayList<>(addedPaths));
            }
            addedPaths.clear();
        }
    }

    private void writeInserts() {
        if (insertedRecords.isEmpty()) {
            return;
        }
        dbHelper.saveEntries(getTableName(), new ArrayList<>(insertedRecords));
        for (RecordEntity record : insertedRecords) {
            if (record instanceof DirEntity) {
                addedPaths.add(record.getPath());
            }
        }
        insertedRecords.clear();
    }

    private class InsertRecordTask implements Runnable {
        private final RecordEntity record;

        InsertRecordTask(RecordEntity record) {
            this.record = record;
        }

        @Override
        public void run() {
            insertedRecords.add(record);
            if (insertedRecords.size() >= WRITING_BATCH_SIZE) {
                writeInserts();
            }
        }
    }

    private class ModifyRecordTask implements Runnable {
        private final RecordEntity record;

        ModifyRecordTask(RecordEntity record) {
            this.record = record;
        }

        @Override
        public void run() {
            modifiedRecords.add(record);
            if (modifiedRecords.size() >= WRITING_BATCH_SIZE) {
                dbHelper.removeEntries(getTableName(), new ArrayList<>(modifiedRecords));
                modifiedRecords.clear();
            }
        }
    }

    private class FlushAllTask implements Runnable {
        private final IndexerListener listener;

        FlushAllTask(IndexerListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            finishBatch();
            dispatchRemoved(listener);
            dispatchFinished(listener);
            if (listener != null) {
                listener.onScanFinished();
            }
        }
    }

    private class RemovedPathTask implements Runnable {
        private final String path;

        RemovedPathTask(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            removedPaths.add(path);
        }
    }
}
