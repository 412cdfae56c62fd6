/*
 * Holds one scanned directory's subtree totals and builds its child list from disk only when
 * asked. Counts arrive through the constructor and addCounts while scanning. The child list comes
 * from loadChildren, which reads the directory and finds subdirectories through the node map
 * shared with FolderGroupFilter, so only directories that already have a node appear. In sync mode
 * the list is loaded on the calling thread. Otherwise a FutureTask wrapping ChildrenLoader loads
 * it in the background, and listChildren and removeEntry block on that task.
 */
package com.android.easy.analysis.engine.analyzer.tree;

import android.text.TextUtils;

import com.android.easy.analysis.engine.entity.Entity;
import com.android.easy.analysis.filesystem.EngineFolderEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class CachedDirectory extends FolderNode {
    /**
     * Node map shared with FolderGroupFilter, keyed by path ending in "/"; loadChildren looks
     * subdirectories up here.
     */
    private final ConcurrentHashMap<String, CachedDirectory> nodeCache;
    private final AtomicInteger fileCount;
    private final AtomicInteger dirCount;
    private final AtomicLong totalSize;
    /**
     * When true, children load on the calling thread and getLoadTask returns null;
     * FolderGroupFilter sets it for deep directories.
     */
    private volatile boolean sync;
    private volatile boolean preloaded;
    /**
     * The loaded list and the task are held weakly, so the collector may drop them. The next call
     * then reads the disk again, and any earlier removeEntry edits to the dropped list are gone.
     */
    private WeakReference<List<Entity>> childrenRef;
    private WeakReference<FutureTask<List<Entity>>> loadTask;
    private final List<Entity> cachedChildren;

    public CachedDirectory(ConcurrentHashMap<String, CachedDirectory> nodeCache, String path,
            int dirNum, int fileNum, long size) {
        super(path, size);
        this.nodeCache = nodeCache;
        fileCount = new AtomicInteger(fileNum);
        dirCount = new AtomicInteger(dirNum);
        totalSize = new AtomicLong(size);
        loadTask = new WeakReference<>(null);
        childrenRef = new WeakReference<>(null);
        sync = false;
        preloaded = false;
        cachedChildren = new ArrayList<>(dirNum + fileNum);
    }

    public final int getFileCount() {
        return fileCount.get();
    }

    public final int getDirCount() {
        return dirCount.get();
    }

    public final void setSync(boolean sync) {
        this.sync = sync;
    }

    @Override
    public final long getSize() {
        return totalSize.get();
    }

    /**
     * Returns the preloaded copy when it is filled; otherwise it takes the sync or async path. If
     * the async task fails or the wait is interrupted, the result stays the empty immutable list.
     */
    public final List<Entity> listChildren() {
        List<Entity> children = Collections.emptyList();
        if (preloaded) {
            synchronized (this) {
                if (!cachedChildren.isEmpty()) {
                    return cachedChildren;
                }
            }
        }

        if (sync) {
            Logger.debug("DirResultObject", "sync getChildren!!:" + getPath());

            children = childrenRef.get();
            if (children == null) {
                children = loadChildren();
                childrenRef = new WeakReference<>(children);
            }

        } else {

            Logger.debug("DirResultObject", "async getChildren!!:" + getPath());

            // Blocks until the background load ends; getNode or preloadNodes may already have
            // started the task.
            FutureTask<List<Entity>> loadTask = getLoadTask();
            try {
                children = loadTask.get();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            if (preloaded) {
                synchronized (this) {
                    if (cachedChildren.isEmpty()) {
                        cachedChildren.addAll(children);
                    }
                }
            }
        }

        return children;
    }

    /**
     * Returns the running or finished loader task. When none is held or the old one was collected,
     * it creates a new one and starts it in the background. It is synchronized so concurrent
     * callers share one task. Returns null in sync mode, so callers on that path get no task.
     */
    public FutureTask getLoadTask() {
        FutureTask<List<Entity>> task;
        if (sync) {
            task = null;
            Logger.debug("DirResultObject", "need not to preload in the SYNC mode!!");

        } else {
            synchronized (this) {
                task = loadTask.get();
                if (task == null) {
                    Logger.warn("DirResultObject", "FutureTask is null!!, recreate it for:" + getPath());

                    task = new FutureTask<List<Entity>>(new ChildrenLoader(this));
                    loadTask = new WeakReference<>(task);
                    CommonUtils.runInBackground(task);
                }
            }
        }

        return task;
    }

    /**
     * Adds deltas, which are negative during removal, to the subtree totals; the atomics let
     * scanner threads call it without a lock.
     */
    public void addCounts(int dirNum, int fileNum, long size) {
        dirCount.addAndGet(dirNum);
        fileCount.addAndGet(fileNum);
        totalSize.addAndGet(size);
    }

    /**
     * Takes the entry out of whichever child list is held now; with no list held nothing changes.
     * In async mode it waits for the loader to finish while holding this node's lock.
     */
    public synchronized void removeEntry(Entity entry) {
        if (preloaded) {
            cachedChildren.remove(entry);
        }

        if (sync) {
            List<Entity> children = childrenRef.get();
            if (children != null) {
                children.remove(entry);
            }

        } else {
            FutureTask<List<Entity>> loadTask = this.loadTask.get();
            if (loadTask != null) {
                try {
                    loadTask.get().remove(entry);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists the directory on the calling thread. An empty path, an unreadable directory (listFiles
     * returns null) or an empty one yields the immutable empty list. ".nomedia" is skipped in any
     * letter case. A subdirectory is kept only if the scan created its node, e.g. "/sdcard/a"
     * looks up "/sdcard/a/". Files get their current length and modification time.
     */
    final List<Entity> loadChildren() {
        final String nodePath = getPath();
        List<Entity> result = Collections.emptyList();
        if (!TextUtils.isEmpty(nodePath)) {
            File parent = new File(nodePath);
            File[] children = parent.listFiles();
            if (children != null && children.length != 0) {

                result = new ArrayList<>(children.length);
                for (File item : children) {
                    if (!".nomedia".equalsIgnoreCase(item.getName())) {

                        if (item.isDirectory()) {
                            String path = item.getPath();
                            path += "/";
                            CachedDirectory child = nodeCache.get(path);
                            if (child == null) {
                                Logger.debug("DirResultObject", "null pointer:" + path);
                            } else {
                                result.add(child);
                            }

                        } else {
                            Entity file;
                            file = new CachedFile(item.getPath(), item.length(), item.lastModified());
                            result.add(file);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public FileEntry toFileItem() {
        return new EngineFolderEntry(getPath(), getFileCount(), getDirCount(), getSize(), this);
    }
}
