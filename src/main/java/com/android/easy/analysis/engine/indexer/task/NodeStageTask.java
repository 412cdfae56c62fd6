package com.android.easy.analysis.engine.indexer.task;

import android.content.ContentValues;

import com.android.easy.analysis.engine.entity.DirEntity;
import com.android.easy.analysis.engine.entity.EntityFlags;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.indexer.IndexerListener;
import com.android.easy.analysis.engine.indexer.database.CachedDirectoryIndexer;
import com.android.easy.analysis.engine.indexer.info.ScanItemInfo;
import com.android.easy.analysis.engine.indexer.info.ScanItemWithIds;
import com.android.easy.analysis.engine.indexer.info.ScanRequest;
import com.android.easy.analysis.engine.indexer.scanner.ScanEntry;
import com.android.easy.analysis.engine.util.PathUtils2;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Stage for the directory table in incremental mode. It never loads the whole table nor cleans
 * stale directories: that is the full scanner's job.
 */
public class NodeStageTask extends IndexTask {
    private final CachedDirectoryIndexer node;
    /** Directories deleted in this run, whose rows may still be in the table. */
    private final Set<String> deletedPaths = new HashSet<>();

    public NodeStageTask(CachedDirectoryIndexer node) {
        this.node = node;
    }

    @Override
    public void onRequest(ScanRequest request) {
        RecordEntity record = request.getRecord();
        if (!(record instanceof DirEntity)) {
            return;
        }
        String path = record.getPath();
        switch (request.getType()) {
            case 1:
                if (deletedPaths.remove(path) || node.getDirectoryId(path) < 0) {
                    node.insert(newEntry(path));
                }
                break;
            case 2:
                long id = node.getDirectoryId(path);
                if (id >= 0) {
                    record.setRowId(id);
                    node.addModified(record);
                }
                break;
            case 3:
                node.addPendingPath(path);
                deletedPaths.add(path);
                // Written now, so a folder created again under this path keeps its new row.
                node.flush(null);
                break;
            default:
                break;
        }
    }

    /**
     * A new directory row: the flags of its parent carry over, then ScanEntry.classify adds its
     * own, as in the full scan.
     */
    private ScanEntry newEntry(String path) {
        File dir = new File(path);
        EntityFlags parent = node.loadDirectoryInfo(PathUtils2.getParent(path));
        ScanEntry entry = new ScanEntry(dir, dir.getName(), parent == null ? 0 : parent.getKey());
        if (parent != null) {
            entry.setNoMedia(parent.isChecked());
            entry.setLikeTrash(parent.isMarked());
            entry.setHidden(parent.isPinned());
            entry.setAndroData(parent.isIgnored());
            if (parent.isExcluded()) {
                entry.setCached(true);
                entry.setCacheUid(parent.getTotal());
            }
        }
        String[] names = dir.list();
        ScanEntry.classify(path, dir.getName(), names == null ? new String[0] : names, entry);
        return entry;
    }

    @Override
    public void onDirectory(ScanItemInfo item) {
    }

    @Override
    public void onNoMedia(ScanItemWithIds item) {
        ContentValues values = new ContentValues();
        values.put("isNomedia", item.getType() == 11 ? 1 : 0);
        node.updateRows(values, "_id", item.getIds());
    }

    @Override
    public void flush(IndexerListener listener) {
        deletedPaths.clear();
        node.flush(listener);
    }
}
