/*
 * Extends the directory indexer with a static bounded cache of per-directory flags, keyed by a
 * digest of the directory path. insert writes the row through the parent class and then caches an
 * EntityFlags for that row id. addPendingPath evicts the entry, and lookups check the cache first,
 * falling back to a database query that a CursorRecordLoader answers. Since the cache is static,
 * every instance sees the same entries.
 */
package com.android.easy.analysis.engine.indexer.database;

import android.database.DatabaseUtils;

import com.android.easy.analysis.engine.entity.EntityFlags;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.util.BoundedCache;
import com.android.easy.analysis.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CachedDirectoryIndexer extends DirectoryIndexer
{
	/**
	 * Static, so every instance shares the same 512-entry cache.
	 */
	static BoundedCache<DigestKey, EntityFlags> cache = new BoundedCache(512);
	private final MessageDigest digest;

	public CachedDirectoryIndexer()
	{
		super();
		MessageDigest temp = null;
		try{
			temp = MessageDigest.getInstance("MD5");
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		digest = temp;
	}

	@Override
	public final long insert(RecordEntity record)
	{
		long rowId = super.insert(record);
		// Record flags go into differently named EntityFlags setters (log path to selected,
		// no-media to checked, like-trash to marked, hidden to pinned, andro-data to ignored,
		// cached to excluded, cache uid to total). Readers must use the same pairing.
		EntityFlags flags = new EntityFlags(rowId);
		flags.setSelected(record.isLogPath());
		flags.setChecked(record.isNoMedia());
		flags.setMarked(record.isLikeTrash());
		flags.setPinned(record.isHidden());
		flags.setIgnored(record.isAndroData());
		flags.setExcluded(record.isCached());
		flags.setTotal(record.getCacheUid());

		DigestKey key = digestKey(record.getPath());
		cache.put(key, flags);
		return rowId;
	}

	@Override
	public void addPendingPath(String path) {
		super.addPendingPath(path);
		DigestKey key = digestKey(path);
		// Evict the entry so that a path queued for deletion is no longer answered from the cache.
		cache.remove(key);
	}

	/**
	 * Cache-only lookup that returns null on a miss without touching the database.
	 */
	public EntityFlags getDirectoryInfo(String path) {
		DigestKey key = digestKey(path);
		return cache.get(key);
	}

	public EntityFlags loadDirectoryInfo(String path) {
		DigestKey key = digestKey(path);
		EntityFlags flags = cache.get(key);
		
		if(flags == null){
			Logger.debug(super.tag, "!!!!!DirStoreInfo not get from cache, try DB!!!!"+path);
			String[] columns = {"_id", "isLogPath", "isNomedia", "isHiden", "isLikeTrash", "isCached", "isAndroData", "cacheUid"};
			// sqlEscapeString quotes the path, so an apostrophe in a directory name cannot break
			// the selection.
			String selection = "path=" + DatabaseUtils.sqlEscapeString(path);
			CursorRecordLoader callback = new CursorRecordLoader(this, key);
			dbHelper.query(callback, "directory", columns, selection, null);
			// The query fills the cache through the loader, so the cache is read again here; if no
			// row matched, flags stays null.
			flags = cache.get(key);
		}
		
		return flags;
	}

	public final long getDirectoryId(String path) {
		EntityFlags flags = loadDirectoryInfo(path);
		// Returns -1 when neither the cache nor the table knows the path.
		return flags == null ? -1 : flags.getKey();
	}

	// Keys the cache by the MD5 of the path, or by the raw path bytes when MD5 is unavailable
	private DigestKey digestKey(String path) {
		byte[] pathBytes = path.getBytes();
		if(digest == null){
			return new DigestKey(pathBytes);
		}

		// digest() resets the MessageDigest, so the single instance starts fresh on the next path.
		digest.update(pathBytes, 0, pathBytes.length);
		byte[] digestKey = digest.digest();
		return new DigestKey(digestKey);
	}
	
	static class DigestKey
    {
        byte[] bytes;

        public DigestKey(byte[] bytes)
        {
            this.bytes = bytes;
        }

        @Override
        public int hashCode()
        {
            // Sums the signed bytes, so {1, -1} and {0, 0} both hash to 0. Equal arrays always get
            // equal sums, which keeps hashCode consistent with equals.
            int sum = 0;
            int length = bytes.length;
            for (int i = 0; i < length; ++i)
                sum += bytes[i];
            return sum;
        }

        @Override
        public boolean equals(Object o)
        {
            boolean equals = false;
            if ((o instanceof DigestKey))
            {
                DigestKey other = (DigestKey)o;
                if (other.bytes.length == bytes.length)
                {
                    equals = true;
                    // Compares byte by byte and stops at the first mismatch.
                    for (int i = 0; equals && i < bytes.length; ++i)
                        equals = bytes[i] == other.bytes[i];
                }
            }
            return equals;

        }
    }
}
