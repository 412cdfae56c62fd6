/*
 * Deletes rows from one table by _id, using the id-list clauses the helper builds. Each clause is
 * run in turn, and the method returns false as soon as a clause deletes nothing.
 */
package com.android.easy.analysis.engine.indexer.database;

import java.util.Iterator;
import java.util.List;

class DeleteIdsTask implements FileDbHelper.TransactionTask
{
	final FileDbHelper database;
	final List ids;
	final String table;

	DeleteIdsTask(FileDbHelper database, List ids, String table)
	{
		this.database = database;
		this.ids = ids;
		this.table = table;
	}

	@Override
	public boolean execute() {
		boolean success = true;
		List<String> clauses = database.buildIdInClauses("_id", ids);
		Iterator<String> iterator = clauses.iterator();
		while (iterator.hasNext()) {
			String clause = iterator.next();
			// Unlike the other tasks, this one requires at least one deleted row per chunk, so a
			// chunk whose ids are already gone stops the rest.
			success = database.database.delete(table, clause, null) > 0;
			if(!success)
				return false;
		}
		return success;
	}
}
