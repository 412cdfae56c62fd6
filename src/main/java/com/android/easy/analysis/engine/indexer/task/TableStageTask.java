package com.android.easy.analysis.engine.indexer.task;

import android.content.ContentValues;

import com.android.easy.analysis.engine.entity.FileEntity;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.indexer.IndexerListener;
import com.android.easy.analysis.engine.indexer.database.DirectoryIndex;
import com.android.easy.analysis.engine.indexer.info.ScanItemInfo;
import com.android.easy.analysis.engine.indexer.info.ScanItemWithIds;
import com.android.easy.analysis.engine.indexer.info.ScanRequest;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.engine.util.SystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stage for one file table: keeps the files whose type maps to this table. A negative type
 * (other) belongs to the generic table.
 */
abstract class TableStageTask extends IndexTask {
    private final DirectoryIndex index;
    private final int fileType;
    /** True while listing changes are queued but not flushed. */
    private boolean dirty = false;

    TableStageTask(String tableName, int fileType) {
        this.index = new DirectoryIndex(tableName);
        this.fileType = fileType;
    }

    boolean accepts(FileEntity file) {
        int type = file.getFileType();
        if (fileType == SystemUtils.TYPE_OTHER) {
            return type < 1 || type > 7;
        }
        return type == fileType;
    }

    private long getDirectoryId(String dirPath) {
        return initializer == null ? -1 : initializer.getDirectoryId(dirPath);
    }

    @Override
    public void onRequest(ScanRequest request) {
        RecordEntity record = request.getRecord();
        if (!(record instanceof FileEntity) || !accepts((FileEntity) record)) {
            return;
        }
        FileEntity file = (FileEntity) record;
        long pid = getDirectoryId(PathUtils2.getParent(request.getPath()));
        if (pid < 0) {
            return;
        }
        file.setParentId(pid);
        if (request.getType() < 1 || request.getType() > 3) {
            return;
        }
        // Batched listings are written first, then this change on its own, so the changes to one
        // file keep their order. A created or modified file replaces the row it has.
        if (dirty) {
            index.flush(null);
        }
        index.addTrashed(file);
        if (request.getType() != 3) {
            index.insert(file);
        }
        index.flush(null);
        dirty = false;
    }

    @Override
    public void onDirectory(ScanItemInfo item) {
        List<FileEntity> files = item.getFiles();
        String dirPath = item.getPath();
        long pid = getDirectoryId(dirPath);
        if (pid < 0 || files == null) {
            return;
        }
        Map<String, RecordEntity> indexed = new HashMap<>();
        for (RecordEntity child : index.queryChildren(pid)) {
            indexed.put(child.getName(), child);
        }
        for (FileEntity file : files) {
            if (!accepts(file)) {
                continue;
            }
            file.setParentId(pid);
            RecordEntity old = indexed.remove(file.getName());
            if (old == null) {
                index.insert(file);
            } else if (old.getLastModified() != file.getLastModified()) {
                index.addModified(file);
            }
        }
        // Rows left over have no file on disk any more.
        for (RecordEntity gone : indexed.values()) {
            FileEntity trashed = new FileEntity(dirPath + gone.getName(), gone.getName(),
                    gone.getLastModified(), 0L);
            trashed.setParentId(pid);
            index.addTrashed(trashed);
        }
        dirty = true;
    }

    @Override
    public void onNoMedia(ScanItemWithIds item) {
        ContentValues values = new ContentValues();
        values.put("isNomedia", item.getType() == 11 ? 1 : 0);
        index.updateRows(values, "pid", item.getIds());
    }

    @Override
    public void flush(IndexerListener listener) {
        index.flush(listener);
        dirty = false;
    }
}
