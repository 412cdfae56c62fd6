package com.android.easy.analysis.engine.indexer.tree;

import com.android.easy.analysis.engine.entity.EntityFlags;
import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.engine.indexer.database.CachedDirectoryIndexer;

import java.util.List;

/**
 * Directory path to row lookup for the stage tasks, over a CachedDirectoryIndexer. It never loads
 * the whole directory table: that, and the stale-directory cleanup, belong to the full scanner.
 */
public class FileIndexInitializer {
    private final CachedDirectoryIndexer node;

    public FileIndexInitializer(CachedDirectoryIndexer node) {
        this.node = node;
    }

    /**
     * Warms the cache with the storage roots, the parents looked up most often.
     */
    public void load() {
        for (String root : LocalPathUtils.getStorageRoots()) {
            node.loadDirectoryInfo(root);
        }
    }

    /** Row id of the directory (path ending in "/"), or -1 when it has no row. */
    public long getDirectoryId(String dirPath) {
        return node.getDirectoryId(dirPath);
    }

    /** Flags of the directory, or null when it has no row. */
    public EntityFlags getDirectoryInfo(String dirPath) {
        return node.loadDirectoryInfo(dirPath);
    }

    /** Row ids of the directory and every directory below it. */
    public List<Long> queryIds(String dirPath) {
        return node.queryIds(dirPath);
    }
}
