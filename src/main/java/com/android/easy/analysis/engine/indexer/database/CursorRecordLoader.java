/*
 * Turns each row of a flags query into an EntityFlags and puts it into
 * CachedDirectoryIndexer.cache under the key given to the constructor. The cursor must hold the id
 * first, then six 0/1 columns and a total, in the order onRow reads them.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.Cursor;

import com.android.easy.analysis.engine.entity.EntityFlags;

class CursorRecordLoader implements FileDbHelper.CursorCallback {
    final CachedDirectoryIndexer store;
    final CachedDirectoryIndexer.DigestKey callback;

    CursorRecordLoader(CachedDirectoryIndexer directoryIndexer, CachedDirectoryIndexer.DigestKey messageDigest) {
        store = directoryIndexer;
        callback = messageDigest;
    }

    @Override
    public void onFirst(Cursor cursor) {
    }

    @Override
    public void onRow(Cursor cursor) {
        long id = cursor.getLong(0);
        int sel = cursor.getInt(1);
        int hid = cursor.getInt(2);
        int pin = cursor.getInt(3);
        int boo = cursor.getInt(4);
        int exc = cursor.getInt(5);
        int ign = cursor.getInt(6);
        long tot = cursor.getLong(7);

        EntityFlags flags = new EntityFlags(id);
        // Only the value 1 sets a flag; 0, 2 or any other number leaves it false. Column 2 feeds
        // setChecked.
        flags.setSelected(sel == 1);
        flags.setChecked(hid == 1);
        flags.setPinned(pin == 1);
        flags.setMarked(boo == 1);
        flags.setExcluded(exc == 1);
        flags.setIgnored(ign == 1);
        flags.setTotal(tot);

        CachedDirectoryIndexer.cache.put(callback, flags);
    }
}
