/*
 * Runnable that calls the indexer's dbHelper.updateRows with the indexer's table name, the given
 * values and the string stored in the table field.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.content.ContentValues;

class InsertTask implements Runnable
{
	final BaseIndexer indexer;
	final ContentValues values;
	final String table;

	InsertTask(BaseIndexer indexer, ContentValues values, String table)
	{
		this.indexer = indexer;
		this.values = values;
		this.table = table;
	}
	@Override
	public void run()
	{
		indexer.dbHelper.updateRows(indexer.getTableName(), values, table);
	}

}
