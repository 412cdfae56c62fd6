/*
 * Walks the given items on the background thread, testing each with DeleteHelper.matchesFilter
 * through filterWithRetry, and keeps the ones that pass along with a running item count and byte
 * total. A permission failure sends message 0 to handler and pauses the task. The same item is
 * tried again only if the task is resumed rather than cancelled. However the loop ends, the
 * finally block hands the kept items to updateIndex, so the notifyScanFinished call at the start
 * is followed by notifyStateChanged(true). getItemCount and getTotalSize are meant to be read
 * after runInBackground returns.
 */
package com.android.easy.analysis.ui.detail;

import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.EngineFolderEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.NamedFileEntry;
import com.android.easy.analysis.task.DefaultTaskCallback;
import com.android.easy.analysis.task.OpenDocTreeException;
import com.android.easy.analysis.task.PausableTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs DeleteHelper.matchesFilter over each item and reports matching paths to the indexer as
 * ignored, so their rows are dropped.
 */
public abstract class AbstractAnalysisTask extends DefaultTaskCallback<List<FileEntry>> {
    /**
     * Held by reference, not copied, so changes to the caller's list show up in the next run.
     */
    private final List<FileEntry> items;
    private int itemCount;
    private long totalSize;

    public AbstractAnalysisTask(List<FileEntry> items) {
        this.items = items;
    }

    @Override
    public void onStart(PausableTask task) {
        super.onStart(task);
    }

    @Override
    public List<FileEntry> runInBackground(PausableTask task) {
        // Only passed to matchesFilter; this class never reads them itself.
        List<String> pathStatusFailed = new ArrayList<>();
        List<String> pathStatusSuccess = new ArrayList<>();
        List<FileEntry> successItems = new ArrayList<>(this.items.size());
        // Both totals restart at zero on every run, so the getters reflect only the latest call.
        itemCount = 0;
        totalSize = 0;
        MediaFileIndexer.getInstance().notifyScanFinished();
        try {
            for (FileEntry item : this.items) {
                // Cancelling returns the items kept so far, and the finally block still indexes
                // them.
                if (task.isCancelled()) return successItems;
                // Items that fail the filter, or whose retry ends in a cancel, are neither counted
                // nor returned.
                if (filterWithRetry(task, item, pathStatusFailed, pathStatusSuccess)) {
                    if (item instanceof EngineFolderEntry) {
                        EngineFolderEntry folderEntry = (EngineFolderEntry) item;
                        // Adds getFileCount() + getDirCount() to the count, plus one more when
                        // the list has several items. For example, 3 and 2 with two items add 6.
                        itemCount = itemCount + folderEntry.getFileCount() + folderEntry.getDirCount();
                        totalSize += item.getSize();
                        if (this.items.size() > 1) itemCount++;
                    } else if (item instanceof NamedFileEntry) {
                        itemCount++;
                        totalSize += item.getSize();
                    } else {
                        itemCount++;
                        totalSize += item.getSize();
                    }
                    successItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updateIndex(successItems);
        }
        return successItems;
    }

    /**
     * Collects the non-null, indexable paths and reports them with notifyIgnoredPaths only when
     * there is at least one; notifyStateChanged(true) runs on every branch, even after an
     * exception.
     */
    private void updateIndex(List<FileEntry> items) {
        if (items != null && !items.isEmpty()) {
            try {
                List<String> deletedPaths = new ArrayList<>(items.size());
                for (FileEntry item : items) {
                    if (item != null) {
                        String path = item.getPath();
                        if (PathUtils2.isIndexablePath(path)) {
                            deletedPaths.add(path);
                        }
                    }
                }
                if (deletedPaths.size() > 0) {
                    MediaFileIndexer.getInstance().notifyIgnoredPaths(deletedPaths);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                MediaFileIndexer.getInstance().notifyStateChanged(true);
            }
        } else {
            MediaFileIndexer.getInstance().notifyStateChanged(true);
        }
    }

    /**
     * Recurses once per permission failure, each time after pauseTask returns and only if the task
     * is not cancelled. Any other exception, or an Error, gives false.
     */
    private boolean filterWithRetry(PausableTask task, FileEntry item, List<String> pathStatusFailed, List<String> pathStatusSuccess) {
        boolean result = false;
        try {
            result = DeleteHelper.matchesFilter(item, pathStatusFailed, pathStatusSuccess);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage().contains("Permission denied") || e instanceof OpenDocTreeException) {
                handler.sendEmptyMessage(0);
                task.pauseTask();
                if (!task.isCancelled()) {
                    result = filterWithRetry(task, item, pathStatusFailed, pathStatusSuccess);
                }
            }
        } catch (Error error) {
            error.printStackTrace();
        }
        return result;
    }

    @Override
    public void onFinish(PausableTask task, List<FileEntry> result) {
        super.onFinish(task, result);
    }

    public int getItemCount() {
        return itemCount;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
