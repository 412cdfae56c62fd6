/*
 * Presents a CachedDirectory from the analysis engine as a folder entry with a fixed file count,
 * directory count and size. Children are fetched from the source once and cached. Each listing
 * sorts a copy by size, largest first, starts loading the ten largest existing child directories,
 * and converts the existing entities to file entries.
 */
package com.android.easy.analysis.filesystem;

import com.android.easy.analysis.engine.analyzer.tree.CachedDirectory;
import com.android.easy.analysis.engine.entity.Entity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EngineFolderEntry extends NamedFileEntry {

	private final CachedDirectory source;
	private final int fileCount;
	private final int dirCount;
	private final long length;

	private List<Entity> cachedItems;

	/**
	 * The comparator orders by entity size, largest first, and does not consult fileCount or
	 * dirCount.
	 */
	private final Comparator<Entity> comparator = new ItemComparator(this);

	public EngineFolderEntry(String path, int fileCount, int dirCount, long length,
			CachedDirectory source) {
		super(path);
		this.fileCount = fileCount;
		this.dirCount = dirCount;
		this.length = length;
		this.source = source;
	}

	public final int getFileCount() {
		return fileCount;
	}

	public final int getDirCount() {
		return dirCount;
	}

	@Override
	public final long getSize() {
		return length;
	}

	@Override
	public boolean exists3() {
		return new File(getPath()).exists();
	}

	/**
	 * Only asks the source for its load task and leaves the cached child list in place.
	 */
	public final void refresh() {
		source.getLoadTask();
	}

	public final List<FileEntry> listChildren() {
		// A null result from the source is not cached, so later calls ask the source again.
		if (cachedItems == null) {
			cachedItems = source.listChildren();
		}
		if (cachedItems == null) {
			return Collections.emptyList();
		} else {
			List<Entity> sorted = new ArrayList<Entity>(cachedItems);
			Collections.sort(sorted, comparator);
			List<FileEntry> list = new ArrayList<FileEntry>(cachedItems.size());
			// only the largest directories are loaded right away
			final int MAX_SYNC_ITEMS = 10;

			int i = 0;
			// Missing entities are skipped and do not count toward the limit of ten loads.
			for (Entity entity : sorted) {
				if (entity.exists2()) {
					if (i++ < MAX_SYNC_ITEMS) {
						if (entity instanceof CachedDirectory) {
							((CachedDirectory) entity).getLoadTask();
						}
					}
					list.add(entity.toFileItem());
				}
			}

			return list;
		}
	}

	/**
	 * Reads the time from disk at the path on every call, not from the engine.
	 */
	@Override
	public long getModifiedTime() {
		return getFileModified();
	}
}
