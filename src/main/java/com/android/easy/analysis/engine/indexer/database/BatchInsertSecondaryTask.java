/*
 * Inserts a list of records in one pass, using the SQL that the helper's removeFormats map holds
 * under statementKey. The statement is compiled once, each record binds its own parameters and is
 * inserted, and the statement is closed in the finally block even when an insert throws. The
 * method returns true whenever the loop finishes.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.sqlite.SQLiteStatement;

import com.android.easy.analysis.engine.entity.RecordEntity;

import java.util.Iterator;
import java.util.List;

class BatchInsertSecondaryTask implements FileDbHelper.TransactionTask
{
	final FileDbHelper database;
	final String statementKey;
	final List records;

	BatchInsertSecondaryTask(FileDbHelper database, String statementKey, List records)
	{
		this.database = database;
		this.statementKey = statementKey;
		this.records = records;
	}

	@Override
	public boolean execute() {
		String sql = database.removeFormats.get(statementKey);
		SQLiteStatement statement = database.database.compileStatement(sql);
		try {
		for (Iterator<RecordEntity> localIterator = records.iterator()
				;localIterator.hasNext();){
			RecordEntity record = localIterator.next();
			// Clear the previous record's parameters so that a record binding fewer slots does not
			// inherit stale values.
			statement.clearBindings();
			record.bindStatement(statement);
			statement.executeInsert();
		}
		} finally {
			statement.close();
		}
		return true;
	}
}
