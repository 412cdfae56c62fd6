/*
 * Removes indexed directories and their files. The given paths are expanded into prefixes, and
 * each prefix's directory ids come from the helper. Rows whose pid is one of those ids are deleted
 * from the eight file-type tables in id-list chunks. Then every directory row whose path starts
 * with the prefix is deleted. The method always returns true.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.android.easy.analysis.engine.util.PathPrefixes;
import com.android.easy.analysis.util.StringBuilderPool;

import java.util.Iterator;
import java.util.List;

class DeleteDirectoriesTask implements FileDbHelper.TransactionTask
{
	final FileDbHelper database;
	final List paths;

	DeleteDirectoriesTask(FileDbHelper database, List paths)
	{
		this.database = database;
		this.paths = paths;
	}

	@Override
	public boolean execute() {
		String SCHEMA_PID = "pid";
		String SCHEMA_PATH = "path";
		List<String> pathPrefixes = PathPrefixes.expand(paths);
		Iterator<String> iterator = pathPrefixes.iterator();
		while (iterator.hasNext()) {
			String prefix = iterator.next();
			if (TextUtils.isEmpty(prefix))
				continue;
			// The trailing slash keeps "/sd/a" from also matching "/sd/ab" in the id lookup and in
			// the LIKE below.
			if(!prefix.endsWith("/")){
				prefix += "/";
			}

			List<Long> directoryIds = database.findDirectoryIds(prefix);
			// When no directory matches, the directory-table delete for this prefix is skipped as
			// well.
			if(directoryIds.isEmpty())
				continue;
			// Remove every indexed file whose parent is one of the directories under this prefix
			List<String> clauses = database.buildIdInClauses(SCHEMA_PID, directoryIds);
			for (Iterator<String> localIterator = clauses.iterator();localIterator.hasNext();) {
				String clause = localIterator.next();
				database.database.delete("audio", clause, null);
				database.database.delete("video", clause, null);
				database.database.delete("image", clause, null);
				database.database.delete("apk", clause, null);
				database.database.delete("text", clause, null);
				database.database.delete("zip", clause, null);
				database.database.delete("encrypt", clause, null);
				database.database.delete("generic", clause, null);
			}
			StringBuilder sqlBuilder = StringBuilderPool.obtain();
			sqlBuilder.append(SCHEMA_PATH);
			// Backslash is escaped first so that the escapes added for % and _ are not doubled.
			// For example, "/sd/my_dir/" becomes the pattern "/sd/my\_dir/%", so the underscore
			// matches only itself.
			sqlBuilder.append(" LIKE ").append(DatabaseUtils.sqlEscapeString(prefix.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + '%')).append(" ESCAPE '\\'");
			String dirSql = sqlBuilder.toString();
			database.database.delete("directory", dirSql, null);
		}
		return true;
	}
}
