/*
 * Scans directory trees on a fixed pool of worker threads and builds per-directory totals.
 * startScan checks the roots, queues them, passes them to FolderGroupFilter and submits the shared
 * ScanWorker once per thread. Workers take directories from dirQueue, and scanDirectory queues the
 * subdirectories and reports each directory's direct counts to the filter. When pendingDirs is
 * zero and the queue is empty, checkFinished ends the scan, opens startLatch, notifies the
 * listener and stops the pool. collectResults, getEntry and removeEntries wait on that latch, so
 * startScan, which creates it, must run first.
 */
package com.android.easy.analysis.engine.analyzer.tree;

import android.text.TextUtils;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.engine.entity.Entity;
import com.android.easy.analysis.engine.indexer.ExcludedPathFilter;
import com.android.easy.analysis.filesystem.EngineFolderEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.NamedFileEntry;
import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DiskScanner {
    static final String TAG = DiskScanner.class.getSimpleName();
    private final Runnable workerTask = new ScanWorker(this);
    private final AnalysisManager.AnalysisListener listener;
    private final ExecutorService executor;
    private final FolderGroupFilter groupFilter;
    private final ExcludedPathFilter ignoreRules;
    private final String scanId;
    private final AtomicInteger fileCounter;
    private final AtomicInteger dirCounter;
    private int threadCount = 10;
    private long startTime;
    private volatile boolean cancelled;
    volatile boolean running;
    final CyclicBarrier startBarrier;
    /**
     * Directories waiting to be scanned; workers block on take until one arrives or the pool is
     * shut down.
     */
    final BlockingQueue<File> dirQueue;
    /**
     * Directories queued or being scanned. It is raised before each put and lowered by the worker
     * after the scan, so zero with an empty queue means no work is left.
     */
    final AtomicInteger pendingDirs;
    /**
     * Opens once the scan ends or startScan finds no root; anything that reads results waits on
     * it.
     */
    private CountDownLatch startLatch;

    public DiskScanner(String scanId, AnalysisManager.AnalysisListener listener) {
        // Two threads per processor, capped at 10: four processors give 8 and eight give 10. The
        // barrier and the pool use this size.
        int numOfProcessor = Runtime.getRuntime().availableProcessors();
        threadCount = numOfProcessor * 2;
        if (threadCount > 10) {
            threadCount = 10;
        }

        this.scanId = scanId;
        dirQueue = new LinkedBlockingQueue<>();
        pendingDirs = new AtomicInteger(0);
        this.listener = listener;
        ignoreRules = new ExcludedPathFilter();

        startBarrier = new CyclicBarrier(threadCount);
        groupFilter = new FolderGroupFilter();

        fileCounter = new AtomicInteger(0);
        dirCounter = new AtomicInteger(0);
        executor = Executors.newFixedThreadPool(threadCount, new ScanThreadFactory());
    }

    /**
     * Opening the latch first frees any thread waiting for results. shutdownNow interrupts workers
     * blocked in take, and the pool then refuses new tasks, so a stopped scanner can't start
     * another scan.
     */
    public synchronized void stop() {
        Logger.debug(TAG, "目录分析正常结束...");

        running = false;
        if (startLatch != null) {
            startLatch.countDown();
        }
        dirQueue.clear();
        executor.shutdownNow();
    }

    public void cancel() {
        Logger.debug(TAG, "取消目录分析！！");

        cancelled = true;
        stop();
    }

    /**
     * True when the pool is shut down or this thread is interrupted; only the interrupt case marks
     * the scan cancelled. scanDirectory uses it to abandon a directory partway, and then records
     * nothing for that directory.
     */
    private boolean checkInterrupted() {
        boolean ret = true;

        if (executor.isShutdown()) {
            Logger.debug(TAG, "收到线程中断！！");

        } else {
            if (Thread.currentThread().isInterrupted()) {
                Logger.debug(TAG, "收到线程中断！！");
                cancelled = true;

            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Records one directory under its path plus "/". A null listing from an unreadable directory
     * records nothing, and an empty listing records a placeholder.
     */
    final void scanDirectory(File dirObject) throws InterruptedException {
        dirCounter.incrementAndGet();

        File[] entries = dirObject.listFiles();
        if (entries != null) {

            final String key = dirObject.getPath() + "/";
            if (entries.length == 0) {
                DirectoryScan obj = new DirectoryScan(key);
                groupFilter.addEntry(obj);

            } else {
                long totalSize = 0;
                int dirNum = 0;
                int fileNum = 0;

                File[] pendingFiles = new File[entries.length];
                File[] pendingDirs = new File[entries.length];
                for (File f : entries) {
                    if (checkInterrupted()) {
                        return;
                    }

                    if (f.isDirectory()) {
                        if (!ignoreRules.isNoMedia(f.getName())) {
                            pendingDirs[dirNum++] = f;

                            // The local array hides the field, hence the qualified name. The count
                            // goes up before put, so a worker that takes and finishes the child
                            // can't push it below the work still outstanding.
                            DiskScanner.this.pendingDirs.incrementAndGet();
                            dirQueue.put(f);
                        }

                    } else {
                        // Counts every file, including those the filter below leaves out of the
                        // totals.
                        fileCounter.incrementAndGet();

                        if (!ignoreRules.isNoMedia(f.getName())) {
                            pendingFiles[fileNum++] = f;
                            totalSize += f.length();
                        }
                    }
                }


                // Only direct children are counted here; FolderGroupFilter adds these figures to
                // every ancestor.
                DirectoryScan obj = new DirectoryScan(key, dirNum, fileNum, totalSize);
                groupFilter.addEntry(obj);
            }
        }
    }

    /**
     * The roots go to the filter before running is set and the workers start, because addEntry
     * finds ancestors from them. With no valid root the latch opens at once and the same two
     * progress calls as a normal finish are made.
     */
    public synchronized void startScan(final List<String> dirs) {
        startTime = System.currentTimeMillis();

        pendingDirs.set(0);
        startLatch = new CountDownLatch(1);

        List<String> rootPaths = prepareRoots(dirs);
        if (rootPaths.isEmpty()) {
            Logger.info(TAG, "fail to prepare for scanning...");

            startLatch.countDown();
            if (listener != null) {
                listener.onProgress(scanId, 14, false);
                listener.onProgress(scanId, 6, false);
            }

            return;
        }

        Logger.debug(TAG, "start scan...");

        cancelled = false;
        groupFilter.onStart();
        groupFilter.onRootsChanged(rootPaths);

        running = true;
        for (int i = 0; i < threadCount; i++) {
            executor.execute(workerTask);
        }
    }

    /**
     * Each worker calls this before every take. The lock on dirQueue lets one worker flip running
     * and do the finishing steps; any later caller returns true and leaves its loop.
     */
    final boolean checkFinished() {
        boolean ret = false;
        if (pendingDirs.get() == 0 && dirQueue.isEmpty()) {
            Logger.debug(TAG, "check the scanner finished!");

            synchronized (dirQueue) {
                if (running) {
                    running = false;

                } else {
                    return true;
                }
            }

            groupFilter.onFinish();

            Logger.debug(TAG, "finish scan...");

            long finishTime = System.currentTimeMillis();
            Logger.debug(TAG, "目录分析耗时Expired: " + (finishTime - startTime) + " ms");

            startLatch.countDown();
            if (listener != null) {
                listener.onProgress(scanId, 14, false);
                listener.onProgress(scanId, 6, false);
            }

            stop();
            ret = true;
        }

        return ret;
    }

    /**
     * Keeps non-empty paths that exist and are directories, and queues each one as a File. It
     * returns them with a trailing "/": "/sdcard" becomes "/sdcard/", the key scanDirectory builds
     * from File.getPath() plus "/".
     */
    private List<String> prepareRoots(final List<String> dirs) {
        List<String> validRoots;

        Logger.info(TAG, "prepare for scanning...");
        if (dirs != null && !dirs.isEmpty()) {
            validRoots = new ArrayList<>(dirs.size());

            for (String item : dirs) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                File f = new File(item);
                if (!f.exists() || !f.isDirectory()) {
                    Logger.verbose(TAG, "no exist path!: " + item);
                    continue;
                }

                if (!item.endsWith("/")) {
                    item += "/";
                }

                try {
                    this.pendingDirs.incrementAndGet();
                    dirQueue.put(f);

                } catch (InterruptedException e) {
                    // Undoes the count when put fails; the path is still returned as a root.
                    this.pendingDirs.decrementAndGet();
                    e.printStackTrace();
                }

                validRoots.add(item);
            }

        } else {
            validRoots = Collections.emptyList();
        }

        return validRoots;
    }

    /**
     * Sums counts and sizes of the root nodes whose directories still exist and turns each into a
     * FileEntry. An interrupted wait restores the interrupt flag and returns AnalysisResult.EMPTY.
     */
    public AnalysisResult collectResults() {

        try {
            startLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return AnalysisResult.EMPTY;
        }

        long totalSize = 0l;
        List<FileEntry> results = new ArrayList<>();

        int fileAmount = 0;
        int folderAmount = 0;

        Map<String, CachedDirectory> rawResults = groupFilter.collectRootNodes();
        for (CachedDirectory n : rawResults.values()) {
            if (n == null || !n.exists2()) {
                continue;
            }

            fileAmount += n.getFileCount();
            folderAmount += n.getDirCount();

            totalSize += n.getSize();
            results.add(n.toFileItem());
        }

        return new AnalysisResult(results, folderAmount, fileAmount, totalSize);
    }

    /**
     * Returns null for an empty path, a directory with no node or an interrupted wait. The path
     * gets a trailing "/" to match node keys.
     */
    public EngineFolderEntry getEntry(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (!path.endsWith("/")) {
            path += "/";
        }

        try {
            startLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }

        EngineFolderEntry filtered = null;
        // getNode also starts the node's background child load if none is held.
        CachedDirectory node = groupFilter.getNode(path);
        if (node != null) {
            filtered = (EngineFolderEntry) node.toFileItem();
        }

        return filtered;
    }

    public void removeEntries(List<FileEntry> applyDelFiles) {
        long start = System.currentTimeMillis();

        // Turns each entry into the Entity type removeUnused expects. Folder entries keep their
        // size. NamedFileEntry paths lose their last character, e.g. "/sdcard/a/" becomes
        // "/sdcard/a". Anything else becomes a file with its size and modification time.
        List<Entity> delFiles = new ArrayList<>(applyDelFiles.size());
        for (FileEntry f : applyDelFiles) {
            String path = f.getPath();
            Entity item;
            if (f instanceof EngineFolderEntry) {
                item = new FolderNode(path, f.getSize());

            } else if (f instanceof NamedFileEntry) {
                item = new FolderNode(path.substring(0, path.length() - 1));

            } else {
                item = new CachedFile(path, f.getSize(), f.getModified());
            }

            delFiles.add(item);
        }

        // Waiting for the scan to finish keeps removal from racing with addEntry on the same
        // totals.
        try {
            startLatch.await();

            groupFilter.removeUnused(delFiles);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long finish = System.currentTimeMillis();
        Logger.debug(TAG, "delete: " + (finish - start) + " ms");
    }

    /********************************
     * Internal classes
     */
    private class ScanThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("Disk Scanner");
            return t;
        }
    }
}
