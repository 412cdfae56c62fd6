/*
 * Cursor callback that rebuilds DirEntity objects from directory-table rows during
 * DirectoryIndexer's paged load. Each row is registered under its own path and appended to the
 * list kept for its parent path, in the indexer's two maps.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.Cursor;

import com.android.easy.analysis.engine.entity.DirEntity;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.util.PathUtils2;

import java.util.ArrayList;
import java.util.List;

class DirectoryCursorLoader implements FileDbHelper.CursorCallback
{
	final DirectoryIndexer indexer;

	DirectoryCursorLoader(DirectoryIndexer indexer)
	{
		this.indexer = indexer;
	}

	@Override
	public void onFirst(Cursor cursor) {}

	@Override
	public void onRow(Cursor cursor) {
		DirEntity dir;
		List<RecordEntity> records;
		// Column indexes follow the column array in DirectoryIndexer.loadDirectories: 0 _id, 1
		// path, 2 name, 3 lastmodified, and so on up to 11 cacheUid. Reordering either side breaks
		// this mapping.
		String path = cursor.getString(1);
		String name = cursor.getString(2);
		long rowId = cursor.getLong(0);
		long lastModified = cursor.getLong(3);

		int logPathFlag = cursor.getInt(4);
		long pid = cursor.getLong(5);
		int nomediaFlag = cursor.getInt(6);
		int likeTrashFlag = cursor.getInt(7);
		int hidenFlag = cursor.getInt(8);
		int androFlag = cursor.getInt(9);
		int cachedFlag = cursor.getInt(10);
		long cacheUid = cursor.getLong(11);

		dir = new DirEntity(path, name, rowId, lastModified);
		dir.setParentId(pid);

		// Flags are stored as integers; only exactly 1 reads as true.
		dir.setLogPath(logPathFlag == 1);
		dir.setNoMedia(nomediaFlag == 1);
		dir.setHidden(hidenFlag == 1);
		dir.setLikeTrash(likeTrashFlag == 1);
		dir.setAndroData(androFlag == 1);
		dir.setCached(cachedFlag == 1);
		dir.setCacheUid(cacheUid);

		// The parent list is the one StaleDirCleanup later walks, so each loaded directory is a
		// deletion candidate until its list is removed.
		indexer.itemsByPath.put(path, dir);
		String parent = PathUtils2.parentPath(path);
		records = indexer.recordsByParent.get(parent);
		if (records == null) {
			records = new ArrayList();
			indexer.recordsByParent.put(parent, records);
		}
		records.add(dir);
	}
}
