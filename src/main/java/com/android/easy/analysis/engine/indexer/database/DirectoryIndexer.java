/*
 * Indexer for the "directory" table. initialize loads every row into a path map and a parent-path
 * map, one 1000-row page at a time. insert assigns row ids from a shared counter before handing
 * off to BaseIndexer. Directory path deletions are queued as tasks and flushed when 20 accumulate,
 * at finishBatch, or during cleanup. The cleanup task deletes the directory rows still listed in
 * the parent map, except storage roots, and then runs startScan, flushDirty and finishScan.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.Cursor;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.entity.DirEntity;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.indexer.IndexerListener;
import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.engine.indexer.scanner.FileScannerService;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.StringBuilderPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class DirectoryIndexer extends BaseIndexer
{
	/**
	 * Shared by all instances. Only the first instance reads max(_id); later ones continue from
	 * the same counter. Ids step by 2: the :scanner process hands out even ids and every other
	 * process odd ones, so two processes seeded from the same max(_id) never collide.
	 */
	private static AtomicLong lastId = null;
	Map<String, DirEntity> itemsByPath;
	Map<String, List<RecordEntity>> recordsByParent;
	private List<String> pendingPaths = new ArrayList<String>(20);

	public DirectoryIndexer()
	{
		super();
		if (lastId != null)
			return;
		long id = queryMaxId();
		Logger.info(tag, "last path id:" + id);
		long parity = FileScannerService.isServiceProcess(AnalysisApplication.getInstance()) ? 0 : 1;
		// For example, with max(_id) 7, the scanner process (parity 0) bumps the counter to 8 and
		// issues 10, 12 and so on, while another process keeps 7 and issues 9, 11 and so on.
		if ((id & 1) != parity) {
			id++;
		}
		lastId = new AtomicLong(id);
	}

	private long queryMaxId() {
		long id = 0;
		Cursor cursor = null;
		try{
			dbHelper.acquire();
			String[] columns = {"max(_id)"};
			cursor = dbHelper.queryDistinct("directory", columns, null, null);
			// Returning here still runs the finally block, so the helper is released.
			if(cursor == null){
				return id;
			}
			if (cursor.moveToFirst())
				id = cursor.getLong(0);
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if(cursor != null){
                cursor.close();
            }
            dbHelper.close();
        }
		
		return id;
	}

	@Override
	public final String getTableName()
	{
		return "directory";
	}

	@Override
	protected final void initialize() {
		loadDirectories();
	}

	private void loadDirectories() {
		int limit = 1000;
		int offset = 0;
		// New maps are created, so loading again drops everything loaded before.
		itemsByPath = new HashMap<String, DirEntity>();
		recordsByParent = new HashMap<String, List<RecordEntity>>();
		String[] columns = {"_id", "path", "name", "lastmodified", "isLogPath", "pid", "isNomedia", "isLikeTrash",
				"isHiden", "isAndroData", "isCached", "cacheUid"};

		int count = 0;
		DirectoryCursorLoader loader = new DirectoryCursorLoader(this);

		// Load the table page by page until a page comes back empty
		do{
			StringBuilder builder = StringBuilderPool.obtain();
			// The limit string is "offset,limit", for example "0,1000" and then "1000,1000".
			builder.append(offset).append(',').append(limit);
			count = dbHelper.query(loader, "directory", columns, null, null, null, builder.toString());
			offset += limit;
		}while (count != 0);
	}

	public final synchronized List<RecordEntity> removeRecords(String path)
	{
		// Lists not removed by this call are deleted as stale when StaleDirCleanup runs.
		return recordsByParent.remove(path);
	}

	public final DirEntity getDirectory(String path)
	{
		return itemsByPath.get(path);
	}

	@Override
	public long insert(RecordEntity record)
	{
		// Stepping by 2 keeps the parity set in the constructor.
		long rowId = lastId.addAndGet(2);
		// A cached record without a positive cache uid takes its own row id as the uid.
		if(record.isCached() && record.getCacheUid() <= 0){
			record.setCacheUid(rowId);
		}
		record.setRowId(rowId);
		super.insert(record);
		return rowId;
	}

	@Override
	public void addPendingPath(String path) {
		enqueue(new PendingPathAdd(path));
	}

	public List<Long> queryIds(String path){
		return dbHelper.findDirectoryIds(path);
	}

	/**
	 * Deletes the pending directory paths before the pending inserts are written, so a folder
	 * deleted and created again keeps its new row.
	 */
	@Override
	protected void finishBatch() {
		if (!pendingPaths.isEmpty()) {
			dbHelper.deleteByClauses(new ArrayList<String>(pendingPaths));
			pendingPaths.clear();
		}
		super.finishBatch();
	}

	public void scheduleCleanup(IndexerListener listener){
		enqueue(new StaleDirCleanup(listener));
	}

	private class PendingPathAdd implements Runnable {
		private String path;
		public PendingPathAdd(String path) {
			this.path = path;
		}
		@Override
		public void run() {
			pendingPaths.add(path);
			// The queued deletions are flushed in groups of 20, so this list never grows past its
			// initial capacity.
			if (pendingPaths.size() == 20) {
				dbHelper.deleteByClauses(pendingPaths);
				pendingPaths.clear();
			}
		}
	}

	private class StaleDirCleanup implements Runnable {
		private final IndexerListener callback;

		public StaleDirCleanup(IndexerListener callback) {
			this.callback = callback;
		}

		@Override
		public void run(){
			dbHelper.acquire();

			// Every directory still listed under some parent is taken as stale here.
			if(recordsByParent != null && !recordsByParent.isEmpty()){
				Logger.debug(tag, "去掉残留的目录:" + getTableName());
				List<String> storageRoots = LocalPathUtils.getStorageRoots();
				Set<String> rootSet = new HashSet<String>();
				for (String path : storageRoots) {
					rootSet.add(path);
				}

				for(Map.Entry<String, List<RecordEntity>> entry : recordsByParent.entrySet()){
					List<RecordEntity> records = entry.getValue();
					if(records == null || records.isEmpty())
						continue;

					List<Long> ids = new ArrayList<Long>(records.size());
					for(RecordEntity record : records){
						// 本地存储根目录不能删除
						if(rootSet.contains(record.getPath())){
							Logger.debug(tag, "跳过不是真正的残留目录:" + record.getPath());
							continue;
						}

						Logger.debug(tag, "去掉残留的目录:" + record.getPath());
						ids.add(Long.valueOf(record.getRowId()));
					}
					// This runs even when every entry in the list was a storage root and ids is
					// empty.
					dbHelper.deleteByIds(getTableName(), ids);
				}
			} 

			// Queued path deletions are written before the scan steps start.
			if(!pendingPaths.isEmpty()){
				dbHelper.deleteByClauses(pendingPaths);
				pendingPaths.clear();
			}

			// The order matters: start, flush pending writes, finish, and only then notify the
			// listener, before the helper acquired at the top is released.
			startScan(callback);
			flushDirty();
			finishScan(callback);

			if(callback != null){
				callback.onScanFinished();
			}

			dbHelper.close();
		}
	}
}
