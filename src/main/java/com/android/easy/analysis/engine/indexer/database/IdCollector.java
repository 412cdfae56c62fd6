/*
 * Cursor callback that appends the first column of each row, as a Long, to the caller's list.
 * onFirst does nothing.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.Cursor;

import java.util.List;

class IdCollector implements FileDbHelper.CursorCallback
{
	final FileDbHelper database;
	final List ids;

	IdCollector(FileDbHelper database, List ids)
	{
		this.database = database;
		this.ids = ids;
	}

	@Override
	public void onFirst(Cursor cursor) {}

	@Override
	public void onRow(Cursor cursor) {
		long id = cursor.getLong(0);
		ids.add(Long.valueOf(id));
	}
}
