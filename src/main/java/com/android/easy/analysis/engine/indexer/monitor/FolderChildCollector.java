/*
 * Groups query rows into lists of child names keyed by parent path: each row's first column is the
 * key, and its second column is appended to that key's list, which is created on first use. The
 * caller owns the map and reads it after the query. onFirst does nothing.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.database.Cursor;

import com.android.easy.analysis.engine.indexer.database.FileDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 子级收集器
 */

/*package*/ class FolderChildCollector implements FileDbHelper.CursorCallback {
    /*package*/ final Synchronizer synchronizer;

    /*package*/ final Map folderChildren;

    /*package*/ FolderChildCollector(Synchronizer synchronizer, Map folderChildren) {
        this.synchronizer = synchronizer;
        this.folderChildren = folderChildren;
    }

    @Override
    public void onFirst(Cursor cursor) {

    }

    @Override
    public void onRow(Cursor cursor) {
        String path = cursor.getString(0);
        String name = cursor.getString(1);

        List<String> children = (List<String>) folderChildren.get(path);
        if (children == null) {
            children = new ArrayList<>();
            folderChildren.put(path, children);
        }
        children.add(name);

    }
}
