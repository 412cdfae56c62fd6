/*
 * Cursor callback for the plain category search. Each row whose file still exists becomes a
 * FileEntity carrying the collector's category and is appended to the shared results list. Rows
 * whose file is gone are skipped, and their paths are collected for notifyIgnoredPaths. Rows are
 * read by the column order queryCategory requests.
 */
package com.android.easy.analysis.engine.indexer;

import android.database.Cursor;

import com.android.easy.analysis.engine.entity.FileEntity;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MediaItemCollector implements FileDbHelper.CursorCallback {
    final MediaFileIndexer owner;
    final ArrayList missingPaths;
    final int category;
    final List results;

    MediaItemCollector(MediaFileIndexer owner, ArrayList missingPaths, int category, List results) {
        this.owner = owner;
        this.missingPaths = missingPaths;
        this.category = category;
        this.results = results;
    }

    @Override
    public void onFirst(Cursor c) {
        // do nothing
    }

    @Override
    public void onRow(Cursor c) {
        // first check if this file really exists
        String folderPath = c.getString(0);
        String fileName = c.getString(1);
        // Unlike FileRecordCollector, it performs no zero-size check and logs nothing.
        File file = new File(folderPath + fileName);
        if (!file.exists()) {
            missingPaths.add(file.getPath());
            return;
        }

        FileEntity item = owner.readMediaItem(c);
        item.setCategory(category);
        results.add(item);
    }
}
