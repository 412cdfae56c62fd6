/*
 * Inserts a list of records in one pass, using the SQL that the helper's countFormats map holds
 * under statementKey. The statement is compiled once and reused for every record, and it is closed
 * in the finally block. An exception from an insert propagates to the caller; otherwise the method
 * returns true.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.sqlite.SQLiteStatement;

import com.android.easy.analysis.engine.entity.RecordEntity;

import java.util.Iterator;
import java.util.List;

class BatchInsertTask implements FileDbHelper.TransactionTask
{
	final FileDbHelper database;
	final String statementKey;
	final List records;

	BatchInsertTask(FileDbHelper database, String statementKey, List records)
	{
		this.database = database;
		this.statementKey = statementKey;
		this.records = records;
	}

	@Override
	public boolean execute() {
		String sql = database.countFormats.get(statementKey);
		SQLiteStatement statement = database.database.compileStatement(sql);
		try {
		for (Iterator<RecordEntity> localIterator = records.iterator()
		;localIterator.hasNext();){
			RecordEntity record = localIterator.next();
			// Reset the bindings before each record so that values from the previous row cannot
			// leak into this one.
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
