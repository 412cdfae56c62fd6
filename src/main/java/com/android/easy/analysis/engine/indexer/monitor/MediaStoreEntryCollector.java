/*
 * Turns each directory row into a DirEntity with no name and appends it to the caller's list, so
 * the list keeps the query's row order. Each row is read in the order path, row id, modification
 * time. onFirst does nothing.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.database.Cursor;

import com.android.easy.analysis.engine.entity.DirEntity;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;

import java.util.List;

/**
 * 目录查询结果收集器
 */

class MediaStoreEntryCollector implements FileDbHelper.CursorCallback {

    /*package*/ final Synchronizer synchronizer;
    /*package*/ final List results;
    /*package*/ MediaStoreEntryCollector(Synchronizer synchronizer, List results) {
        this.synchronizer = synchronizer;
        this.results = results;
    }

    @Override
    public void onFirst(Cursor cursor) {

    }

    @Override
    public void onRow(Cursor cursor) {
        String path = cursor.getString(0);
        long id = cursor.getLong(1);
        long mtime = cursor.getLong(2);

        DirEntity entity = new DirEntity(path, null,id,mtime);

        results.add(entity);
    }
}
