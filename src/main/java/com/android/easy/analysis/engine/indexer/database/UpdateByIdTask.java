/*
 * Updates each record's row in the given table by _id, using the record's own ContentValues. The
 * method returns false at the first failed update and true otherwise.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.content.ContentValues;

import com.android.easy.analysis.engine.entity.RecordEntity;

import java.util.Iterator;
import java.util.List;

class UpdateByIdTask implements FileDbHelper.TransactionTask
{
	final FileDbHelper database;
	final List records;
	final String table;

	UpdateByIdTask(FileDbHelper database, List records, String table)
	{
		this.database = database;
		this.records = records;
		this.table = table;
	}

	@Override
	public boolean execute() {
		boolean success = true;
		for (Iterator<RecordEntity> localIterator = records.iterator();localIterator.hasNext();) {
            RecordEntity file = localIterator.next();
            ContentValues values = file.toContentValues();
            // Because the test is >= 0, an update that matches no row still counts as success.
            success = database.database.update(table, values, "_id=" + file.getRowId(), null) >= 0;
			if(!success){
				return false;
			}
        }
		return success;
	}
}
