/*
 * Cursor callback for the filtered search path. For each row it checks that the file exists on
 * disk, collects the paths of files that have vanished, and turns the remaining rows into
 * TypedEntity items tagged with the collector's category. Rows are read by position: the folder
 * path and name come first and the size is in column 3, matching the columns queryCategoryFiltered
 * requests.
 */
package com.android.easy.analysis.engine.indexer;

import android.database.Cursor;

import com.android.easy.analysis.engine.entity.TypedEntity;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FileRecordCollector implements FileDbHelper.CursorCallback {
    final MediaFileIndexer owner;
    final ArrayList missingPaths;
    final int category;
    final List results;

    FileRecordCollector(MediaFileIndexer owner, ArrayList missingPaths, int category, List results) {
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
        // The folder path and name are concatenated without a separator.
        String path = folderPath + fileName;
        File file = new File(path);
        // Missing files yield no result; queryCategoryFiltered hands the collected paths to
        // notifyIgnoredPaths once the query ends.
        if (!file.exists()) {
            Logger.debug("AnalysisReader","物理文件已经被删除:" + path );
            missingPaths.add(path);
            return;
        }

        long size = c.getLong(3);
        // Such rows are dropped without being reported as missing. For example, a stored size of 0
        // with 2048 bytes on disk drops the row, while 0 on disk keeps it.
        if (size == 0) {
            // skip records stored with zero size while the file on disk is not empty
            final long realSize = file.length();
            if (realSize > 0) {
                return;
            }
        }

        TypedEntity item = owner.readFileRecord(c);
        item.setType(category);

        results.add(item);
    }
}
