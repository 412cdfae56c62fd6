/*
 * Immutable summary of an analysis pass: a folder count, a file count, a total byte size and an
 * optional list of file entries. The count-only constructors pair the numbers with an immutable
 * empty list. The list constructor keeps the caller's list reference, so later changes to that
 * list show through getCollection and getCollectionSize.
 */
package com.android.easy.analysis.engine.analyzer.result;

import com.android.easy.analysis.filesystem.FileEntry;

import java.util.Collections;
import java.util.List;

public class AnalysisResult {
    /**
     * Shared all-zero result with an empty list, built through the protected no-argument
     * constructor.
     */
    public static final AnalysisResult EMPTY = new AnalysisResult();
    private final int folderAmount;
    private final int fileAmount;
    private final long totalSize;
    private final List<FileEntry> collection;

    protected AnalysisResult() {
        this(0, 0, 0);
    }

    public AnalysisResult(int folderAmount, int fileAmount, long totalSize) {
        this.folderAmount = folderAmount;
        this.fileAmount = fileAmount;
        this.totalSize = totalSize;
        this.collection = Collections.emptyList();
    }

    /**
     * Size-only result; for example new AnalysisResult(4096) reports 0 folders, 0 files and 4096
     * bytes.
     */
    public AnalysisResult(long totalSize) {
        this(0, 0, totalSize);
    }

    public AnalysisResult(List<FileEntry> collection, int folderAmount, int fileAmount,
                          long totalSize) {
        this.folderAmount = folderAmount;
        this.fileAmount = fileAmount;
        this.totalSize = totalSize;
        this.collection = collection;
    }

    public final int getCollectionSize() {
        return collection.size();
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final List<FileEntry> getCollection() {
        return collection;
    }

    public final int getFolderAmount() {
        return folderAmount;
    }

    public final int getFileAmount() {
        return fileAmount;
    }

    @Override
    public String toString() {
        return "AnalysisResult [fileAmount=" + fileAmount + ", folderAmount=" + folderAmount + ", totalSize=" + totalSize
                + ", collection=" + collection + "]";
    }
}
