/*
 * Collects the first column of each cursor row as a long into the caller's list. MediaFileIndexer
 * uses it to gather the ids of directories named .thumbnails.
 */
package com.android.easy.analysis.engine.indexer;

import android.database.Cursor;

import com.android.easy.analysis.engine.indexer.database.FileDbHelper;

import java.util.List;

class DirectoryIdCollector implements FileDbHelper.CursorCallback {
    final MediaFileIndexer owner;
    final List ids;

    DirectoryIdCollector(MediaFileIndexer owner, List ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public void onFirst(Cursor c) {

    }

    @Override
    public void onRow(Cursor c) {
        long id = c.getLong(0);
        ids.add(id);
    }
}
