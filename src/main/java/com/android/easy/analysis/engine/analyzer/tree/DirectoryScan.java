/*
 * Carries one directory's scan result from DiskScanner to FolderGroupFilter.addEntry. It holds the
 * path key ending in "/", the counts of direct subdirectories and files, and the total size of the
 * direct files, all in final fields.
 */
package com.android.easy.analysis.engine.analyzer.tree;

/**
 * an intermediate result of scanning directory
 */
final class DirectoryScan {
    private final String path;
    private final FolderNode[] children;
    private final CachedFile[] files;
    private final int dirCount;
    private final int fileCount;
    private final long totalSize;
    /**
     * Set only by the single-argument constructor for an empty directory; addEntry then records
     * the node without touching ancestor totals.
     */
    private final boolean placeholder;

    public DirectoryScan(String path, int dirNum, int fileNum, long totalSize) {
        this.path = path;
        this.children = new FolderNode[0];
        this.files = new CachedFile[0];
        this.dirCount = dirNum;
        this.fileCount = fileNum;
        this.totalSize = totalSize;
        this.placeholder = false;
    }

    /**
     * an empty entry
     */
    public DirectoryScan(String filePath) {
        path = filePath;
        children = new FolderNode[0];
        files = new CachedFile[0];
        dirCount = 0;
        fileCount = 0;
        totalSize = 0;
        placeholder = true;
    }

    public final String getPath() {
        return path;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public int getDirCount() {
        return dirCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }
}
