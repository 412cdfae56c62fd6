package com.android.easy.analysis.engine.indexer;

import com.android.easy.analysis.engine.indexer.info.ScanItemInfo;
import com.android.easy.analysis.engine.indexer.info.ScanItemWithIds;
import com.android.easy.analysis.engine.indexer.info.ScanRequest;
import com.android.easy.analysis.engine.indexer.task.IndexTask;
import com.android.easy.analysis.engine.indexer.tree.FileIndexInitializer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scan and sync pipeline: every item is handed to every stage task, each of which keeps what
 * belongs to its table. Without an executor (async false) the items are processed on the caller's
 * thread; with one, IndexerWorkers take the directory listings from the queue.
 */
public abstract class BaseIndexer {
    static String TAG = "BaseIndexer";

    private final boolean async;
    private IndexTask[] tasks;
    private FileIndexInitializer initializer;

    CyclicBarrier startBarrier;
    volatile boolean running = false;
    final BlockingQueue<ScanItemInfo> queue = new LinkedBlockingQueue<>();
    /** Set once the end marker (a root ScanItemInfo) has been taken from the queue. */
    volatile boolean drained = false;
    final AtomicInteger pendingCount = new AtomicInteger(0);

    public BaseIndexer(boolean async) {
        this.async = async;
    }

    protected abstract IndexTask[] createTasks();

    /**
     * Built on first use, not in the constructor, because subclasses hand their own fields to the
     * tasks.
     */
    private synchronized IndexTask[] getTasks() {
        if (tasks == null) {
            tasks = createTasks();
            for (IndexTask task : tasks) {
                task.setInitializer(initializer);
            }
        }
        return tasks;
    }

    public synchronized void setInitializer(FileIndexInitializer initializer) {
        this.initializer = initializer;
        if (tasks != null) {
            for (IndexTask task : tasks) {
                task.setInitializer(initializer);
            }
        }
    }

    /**
     * Starts one IndexerWorker on the executor when this indexer is asynchronous. A null executor
     * keeps all processing on the caller's thread.
     */
    public void setExecutor(ExecutorService executor) {
        if (!async || executor == null || running) {
            return;
        }
        running = true;
        drained = false;
        startBarrier = new CyclicBarrier(1);
        executor.execute(new IndexerWorker(this));
    }

    boolean isStopRequested() {
        return drained && queue.isEmpty();
    }

    /** A created, modified or deleted path; a root request flushes every stage instead. */
    public void submitRequest(ScanRequest request) {
        if (request.isRoot()) {
            flushAll(request.getCallback());
            return;
        }
        for (IndexTask task : getTasks()) {
            task.onRequest(request);
        }
    }

    /** The file list of one directory; a root item marks the end of the listings. */
    public void submitItemInfo(ScanItemInfo item) {
        if (running) {
            pendingCount.incrementAndGet();
            queue.add(item);
        } else if (!item.isRoot()) {
            processItem(item);
        }
    }

    /** A .nomedia file created (11) or deleted (12) under item.getPath(). */
    public void submitItemWithIds(ScanItemWithIds item) {
        if (item.getIds() == null && initializer != null) {
            item.setIds(initializer.queryIds(item.getPath()));
        }
        List<Long> ids = item.getIds();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        for (IndexTask task : getTasks()) {
            task.onNoMedia(item);
        }
    }

    void processItem(ScanItemInfo item) {
        for (IndexTask task : getTasks()) {
            task.onDirectory(item);
        }
    }

    /**
     * Flushes every stage; the listener hears onScanFinished() once, after the last stage wrote.
     */
    private void flushAll(IndexerListener listener) {
        IndexTask[] all = getTasks();
        IndexerListener counting = new FlushCounter(listener, all.length);
        for (IndexTask task : all) {
            task.flush(counting);
        }
    }

    private static class FlushCounter implements IndexerListener {
        private final IndexerListener listener;
        private final AtomicInteger remaining;

        FlushCounter(IndexerListener listener, int count) {
            this.listener = listener;
            this.remaining = new AtomicInteger(count);
        }

        @Override
        public void onScanFinished() {
            if (remaining.decrementAndGet() == 0 && listener != null) {
                listener.onScanFinished();
            }
        }

        @Override
        public void onPathsAdded(List<String> paths) {
            if (listener != null) {
                listener.onPathsAdded(paths);
            }
        }

        @Override
        public void onPathsRemoved(List<String> paths) {
            if (listener != null) {
                listener.onPathsRemoved(paths);
            }
        }
    }
}
