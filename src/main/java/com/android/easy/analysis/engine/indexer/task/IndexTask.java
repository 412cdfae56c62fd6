package com.android.easy.analysis.engine.indexer.task;

import com.android.easy.analysis.engine.indexer.IndexerListener;
import com.android.easy.analysis.engine.indexer.info.ScanItemInfo;
import com.android.easy.analysis.engine.indexer.info.ScanItemWithIds;
import com.android.easy.analysis.engine.indexer.info.ScanRequest;
import com.android.easy.analysis.engine.indexer.tree.FileIndexInitializer;

/**
 * One stage of an indexer: it takes every item and keeps the part that belongs to its table.
 */
public abstract class IndexTask {
    /** Directory lookups; null until the indexer is given one. */
    protected FileIndexInitializer initializer;

    public void setInitializer(FileIndexInitializer initializer) {
        this.initializer = initializer;
    }

    /** A single created (1), modified (2) or deleted (3) file or directory. */
    public abstract void onRequest(ScanRequest request);

    /** The files found in one directory, to be diffed against the table. */
    public abstract void onDirectory(ScanItemInfo item);

    /** A .nomedia file created (11) or deleted (12) in the directories with the item's ids. */
    public abstract void onNoMedia(ScanItemWithIds item);

    /** Writes everything pending, then calls listener.onScanFinished(). */
    public abstract void flush(IndexerListener listener);
}
