/*
 * For each file, deletes the rows in the given table that match both the file's parent id and its
 * name. The task stops and returns false on the first delete whose count fails the check.
 * Otherwise it returns true, including for an empty list.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.DatabaseUtils;

import com.android.easy.analysis.engine.entity.FileEntity;
import com.android.easy.analysis.util.StringBuilderPool;

import java.util.Iterator;
import java.util.List;

class DeleteByNameTask implements FileDbHelper.TransactionTask
{
	final FileDbHelper database;
	final List files;
	final String table;

	DeleteByNameTask(FileDbHelper database, List files, String table)
	{
		this.database = database;
		this.files = files;
		this.table = table;
	}

	@Override
	public boolean execute() {
		boolean success = true;
		for (Iterator<FileEntity> localIterator = files.iterator();localIterator.hasNext();){
			FileEntity file = localIterator.next();
			StringBuilder sqlBuilder = StringBuilderPool.obtain();
			sqlBuilder.append("pid=").append(file.getParentId()).append(" AND ");
			// The name is escaped and quoted; the parent id is a number, so it is appended raw.
			sqlBuilder.append("name=").append(DatabaseUtils.sqlEscapeString(file.getName()));
			// Because the test is >= 0, a delete that matches no rows still counts as success.
			success = database.database.delete(table, sqlBuilder.toString(), null) >= 0;
			if(!success){
				return false;
			}
		}
		return success;
	}
}
