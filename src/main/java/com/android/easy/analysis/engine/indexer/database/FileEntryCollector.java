/*
 * Collects the rows of a child query into a list owned by the caller, one FileEntity per row,
 * appending across pages so queryChildren can reuse one instance for every page.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.Cursor;

import com.android.easy.analysis.engine.entity.FileEntity;

import java.util.List;

/**
 * 查询子文件队列
 */
class FileEntryCollector implements FileDbHelper.CursorCallback {

    final DirectoryIndex owner;
    final List results;

    FileEntryCollector(DirectoryIndex directoryIndex, List files) {
        owner = directoryIndex;
        results = files;
    }

    @Override
    public void onFirst(Cursor cursor) {
    }

    @Override
    public void onRow(Cursor cursor) {
        long id = cursor.getLong(0);
        long gid = cursor.getLong(1);
        String title = cursor.getString(2);
        // Column 1 is lastmodified in queryChildren's projection; the second argument is null and
        // the last is 0L.
        FileEntity file = new FileEntity(id, null, title, gid, 0L);
        results.add(file);
    }
}
