/*
 * Runs one storage analysis at a time as a process-wide singleton and answers queries from its
 * results. startAnalysis cancels any earlier run, then starts an AppFrequencyAnalyzer, a
 * DiskScanner, a FileStatistics indexer, a PowerAnalyzer and a GarbageAnalyzer that share one
 * FileAnalysisListenerRelay, which forwards each report to the registered listeners and flags the
 * run finished once every awaited type has reported. Queries read a component's volatile field and
 * return an empty result while it is null, as before the first run and after cancel. Deletions
 * reach the indexer at once, and the tree and app report later on a background task.
 */
package com.android.easy.analysis.engine.analyzer;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.db.garbagefolder.GarbageFolderData;
import com.android.easy.analysis.engine.analyzer.app.AppFrequencyAnalyzer;
import com.android.easy.analysis.engine.analyzer.app.GarbageAnalyzer;
import com.android.easy.analysis.engine.analyzer.app.PowerAnalyzer;
import com.android.easy.analysis.engine.analyzer.index.FileStatistics;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.engine.analyzer.result.GroupedAnalysisResult;
import com.android.easy.analysis.engine.analyzer.tree.DiskScanner;
import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.EngineFolderEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.monitor.MonitorListItem;
import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalysisManager {
    private static final String logTag = AnalysisManager.class.getSimpleName();
    private static volatile AnalysisManager instance = new AnalysisManager();
    /**
     * fileTree and appAnalyzer are package-visible so ListUpdateTask can read them; like the other
     * component fields they are volatile, so any thread reading them sees the latest instance
     * written by startAnalysis or cancel.
     */
    volatile DiskScanner fileTree;
    volatile AppFrequencyAnalyzer appAnalyzer;
    private volatile PowerAnalyzer apkAnalyzer;
    private volatile FileStatistics indexer;
    private volatile GarbageAnalyzer categoryAnalyzer;
    @SuppressWarnings("unused")
    private String extra;
    /**
     * Relay of the current run; each relay checks itself against this field, so one created by an
     * earlier run stops forwarding as soon as cancel or startAnalysis replaces it.
     */
    private volatile FileAnalysisListenerRelay activeListener;
    /**
     * rootPath is the normalized schema given to every analyzer and to getMediaStats, while
     * scanSchema keeps the raw string that listeners receive.
     */
    private String rootPath = null;
    private String scanSchema = null;
    /**
     * Copy-on-write so listeners can be added or removed while a report is being forwarded; the
     * list also serves as the lock under which activeListener and finished change.
     */
    private final CopyOnWriteArrayList<AnalysisListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Becomes true when the current relay's pending set empties and stays true until cancel resets
     * it; it is passed to listeners with every report.
     */
    private volatile boolean finished = false;

    public interface AnalysisCallback {}

    /**
     * The instance is created when the class loads, so this needs no locking.
     */
    public static AnalysisManager getInstance() {
        return instance;
    }

    private AnalysisManager() {
    }

    public interface AnalysisListener {
        /**
         * finished is true on the report that completes the awaited set and on every report of the
         * same run after it.
         */
        void onProgress(String schema, int analyzerType, boolean finished);
    }

    /**
     * Gathers progress from every analyzer of one scan and forwards it to all listeners. It passes
     * the scan's schema as the caller gave it, not the schema the analyzer reported.
     */
    private class FileAnalysisListenerRelay implements AnalysisListener {
        /**
         * Analyzer types still awaited; a null array leaves it empty, so the first report of any
         * type marks the run finished.
         */
        private final HashSet<Integer> pendingIds = new HashSet<>();
        FileAnalysisListenerRelay(Integer[] applicable) {
            if (applicable != null) {
                pendingIds.addAll(Arrays.asList(applicable));
            }
        }

        @Override
        public synchronized void onProgress(String schema, int analyzerType, boolean completed) {
            // The relay's own lock plus the listeners lock make this check atomic with cancel,
            // which clears activeListener under the same listeners lock; after cancel returns, a
            // report from a replaced relay forwards nothing.
            synchronized (listeners) {
            if (activeListener == this) {
                // Removing a type that is not awaited or was already reported changes nothing, yet
                // the report is still forwarded. With the eight awaited types, the seventh
                // distinct report leaves one entry and forwards false; the eighth empties the set
                // and forwards true.
                pendingIds.remove(analyzerType);
                if (pendingIds.isEmpty()) {
                    finished = true;
                }
                for (AnalysisListener l : listeners) {
                    l.onProgress(scanSchema, analyzerType, finished);
                }
            }
            }
        }
    }

    /**
     * Null is ignored, and a listener added twice is called twice per report.
     */
    public void addListener(AnalysisListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(AnalysisListener listener) {
        if (listener != null && !listeners.isEmpty()) {
            // Removes one occurrence of the listener, as List.remove does.
            listeners.remove(listener);
        }
    }

    /**
     * Runs the app analysis synchronously with no relay, so it reports to no listener; it replaces
     * appAnalyzer, which later queries and ListUpdateTask then read.
     */
    public GroupedAnalysisResult analyzeApp() {
        Logger.d(logTag, "analyze app");
        appAnalyzer = new AppFrequencyAnalyzer("app://", null);
        return appAnalyzer.analyzeNow();
    }

    public void startAnalysis(final String schema, final String extra) {
        long nowT = System.currentTimeMillis();
        Logger.d(logTag, "schema: " + schema);
        // An empty or null schema returns before cancel, so a running analysis keeps going.
        if (TextUtils.isEmpty(schema)) {
            return;
        }
        // Stopping the previous run first detaches its relay, so its late reports cannot touch the
        // finished flag of the run started below.
        cancel();
        rootPath = PathUtils2.normalizePath(schema);
        scanSchema = schema;
        this.extra = extra;

        // 全部完成前需要等待的分析类型
        final Integer[] applicable = new Integer[] {15, 6, 2, 1, 14, 3, 18, 17};
        // The relay is built before any analyzer so that all of them report to the same one, and
        // it is stored in activeListener so its reports are forwarded.
        activeListener = new FileAnalysisListenerRelay(applicable);
        Logger.d(logTag, "analyze app");
        appAnalyzer = new AppFrequencyAnalyzer("app://", activeListener);
        appAnalyzer.analyze();
        List<String> paths;
        Logger.d(logTag, "analyze disk");
        if (PathUtils2.isLocalPath(schema) || schema.startsWith("file://")) {
            paths = LocalPathUtils.getStorageRoots();
        } else {
            paths = new ArrayList<>();
            paths.add(schema);
        }
        fileTree = new DiskScanner(rootPath, activeListener);
        // The tree's report of type 14 reads the index statistics, so they exist before the walk starts.
        indexer = new FileStatistics(rootPath, activeListener);
        fileTree.startScan(paths);
        indexer.start();
        // 启动apk分析
        apkAnalyzer = new PowerAnalyzer(rootPath, activeListener);
        apkAnalyzer.start();
        // 启动垃圾分类
        categoryAnalyzer = new GarbageAnalyzer(rootPath, activeListener);
        categoryAnalyzer.start();
        long cost = System.currentTimeMillis() - nowT;
        Logger.d(logTag, "start analyze ms:" + cost);
    }

    /**
     * Callable with no run active, since each component is null-checked. finished and
     * activeListener are cleared first, under the listeners lock, so reports racing with the
     * shutdown are dropped before the components are stopped.
     */
    public synchronized void cancel() {
        Logger.d(logTag, "cancel AnalysisManager!");
        synchronized (listeners) {
            finished = false;
            activeListener = null;
        }
        if (indexer != null) {
            indexer.cancel();
        }
        // The app analyzer is reset through onPrepare rather than a cancel call.
        if (appAnalyzer != null) {
            appAnalyzer.onPrepare();
        }
        if (fileTree != null) {
            fileTree.cancel();
        }
        if (apkAnalyzer != null) {
            apkAnalyzer.cancel();
        }
        if (categoryAnalyzer != null) {
            categoryAnalyzer.cancel();
        }
        // All components are dropped, so every query returns its empty result until the next
        // startAnalysis.
        appAnalyzer = null;
        indexer = null;
        fileTree = null;
        categoryAnalyzer = null;
        apkAnalyzer = null;
    }

    /**
     * 获取大文件列表
     *
     * @return 大文件列表
     */
    public AnalysisResult getLargeFiles(String rootPath, int maxCount) {
        // The field is copied to a local once, so a concurrent cancel cannot null it between the
        // check and the call, and the field check also yields EMPTY when cancel has already run;
        // the other queries follow the same pattern. The path is normalized the same way as
        // rootPath.
        String clipped = PathUtils2.normalizePath(rootPath);
        final FileStatistics indexer = this.indexer;
        if (this.indexer == null || indexer == null) {
            return AnalysisResult.EMPTY;
        }
        return indexer.getLargeFiles(clipped);
    }

    /**
     * 通过路径获取大文件
     */
    public AnalysisResult getBigFiles(final String sel) {
        // Elapsed time and file count are logged on both outcomes, since EMPTY also answers
        // getFileAmount.
        long s_time = System.currentTimeMillis();
        String selClip = PathUtils2.normalizePath(sel);
        Logger.d(logTag, "getBigFileList:" + selClip);
        AnalysisResult r;
        final FileStatistics indexer = this.indexer;
        if (this.indexer == null || indexer == null) {
            r = AnalysisResult.EMPTY;
        } else {
            r = indexer.getFilesBySelection(selClip);
        }
        long use_time = System.currentTimeMillis() - s_time;
        Logger.d(logTag, "getBigFileList: " + (use_time) + " ms/" + r.getFileAmount());
        return r;
    }

    /**
     * 获取最新文件列表
     */
    public AnalysisResult getSmallFiles(String filterRoot, int maxCount) {
        // Returns the indexer's recent-files result for the normalized root.
        String clipped = PathUtils2.normalizePath(filterRoot);
        final FileStatistics indexer = this.indexer;
        if (this.indexer == null || indexer == null) {
            return AnalysisResult.EMPTY;
        }
        return indexer.getRecentFiles(clipped);
    }

    /**
     * 通过路径获取最新文件
     */
    public AnalysisResult getNewCreatedFiles(String selection) {
        long s_time = System.currentTimeMillis();
        String selClip = PathUtils2.normalizePath(selection);
        Logger.d(logTag, "getNewCreatedFileList:" + selClip);
        AnalysisResult r;
        final FileStatistics indexer = this.indexer;
        if (this.indexer == null || indexer == null) {
            r = AnalysisResult.EMPTY;
        } else {
            r = indexer.getRecentFilesBySelection(selClip);
        }
        long use_time = System.currentTimeMillis() - s_time;
        Logger.d(logTag, "getNewCreatedFileList: " + (use_time) + " ms/" + r.getFileAmount());
        return r;
    }

    /**
     * 获取文件类别汇总
     */
    public AnalysisResult getFilesByCategory(String filterRoot, int categoryType) {
        String clipped = PathUtils2.normalizePath(filterRoot);
        final FileStatistics indexer = this.indexer;
        if (this.indexer == null || indexer == null) {
            return AnalysisResult.EMPTY;
        }
        return indexer.getFileOverview(clipped);
    }

    /**
     * 重复文件
     */
    public GroupedAnalysisResult getRedundantFiles(String selectedRoot) {
        // The timing log sums files and groups, and it runs only when the indexer exists.
        long s_time = System.currentTimeMillis();
        String selClip = PathUtils2.normalizePath(selectedRoot);
        Logger.d(logTag, "getRedundantFileList:" + selClip);
        GroupedAnalysisResult r;
        final FileStatistics indexer = this.indexer;
        if (this.indexer == null || indexer == null) {
            r = GroupedAnalysisResult.EMPTY_GROUPED;
        } else {
            r = indexer.getFileOverviewMap(selClip);
            long use_time = System.currentTimeMillis() - s_time;
            Logger.d(logTag, "getRedundantFileList: " + (use_time) + " ms/" + (r.getFileCount() + r.getGroupCount()));
        }
        return r;
    }

    /**
     * Returns a pair of excluded and included maps from folder to size: the indexer lists folders
     * with a flag, and the sizes come from the disk tree. Both components must exist, otherwise
     * two empty maps are returned.
     */
    public Pair<Map<String, Long>, Map<String, Long>> getSizeMapsByPath(String path) {
        Pair<Map<String, Long>, Map<String, Long>> ret;
        final FileStatistics stats = this.indexer;
        if (indexer == null || stats == null) {
            ret = new Pair(Collections.emptyMap(), Collections.emptyMap());
        } else {
            // The path goes to the indexer as given, without normalizing.
            final List<Pair<String, Boolean>> list = stats.getExcludedFiles(path);
            final DiskScanner tree = fileTree;
            if (fileTree == null || tree == null) {
                ret = new Pair(Collections.emptyMap(), Collections.emptyMap());
            } else {
                Map<String, Long> excluded = new HashMap<>();
                Map<String, Long> included = new HashMap<>();
                // Entries are skipped when null, when the folder name is empty, when the folder is
                // absent from the tree or when its size is zero or less. Example: (/a,true),
                // (/b,false), (/c,true) with tree sizes 10, 0 and none gives excluded {/a=10} and
                // an empty included map.
                for (Pair<String, Boolean> pair : list) {
                    if (pair == null) {
                        continue;
                    }
                    final String folder = pair.first;
                    if (TextUtils.isEmpty(folder)) {
                        continue;
                    }
                    final EngineFolderEntry entry = tree.getEntry(folder);
                    if (entry == null) {
                        continue;
                    }
                    final long size = entry.getSize();
                    if (size > 0) {
                        if (pair.second) {
                            excluded.put(folder, size);
                        } else {
                            included.put(folder, size);
                        }
                    }
                }
                // An empty list yields a pair whose two halves are the same empty map.
                if (list.isEmpty()) {
                    Map<String, Long> empty = new HashMap<>();
                    ret = new Pair(empty, empty);
                } else ret = new Pair(excluded, included);
            }
        }
        return ret;
    }

    /**
     * Looks the path up in the tree without normalizing it; an unknown path gives an empty list.
     */
    public List<FileEntry> getChildren(final String path) {
        List<FileEntry> result;
        final DiskScanner tree = fileTree;
        if (fileTree == null || tree == null) {
            result = Collections.emptyList();
        } else {
            EngineFolderEntry folder = tree.getEntry(path);
            result = (folder == null) ? Collections.emptyList() : folder.listChildren();
        }
        return result;
    }

    /**
     * Returns the current AppFrequencyAnalyzer's usage report, or EMPTY_GROUPED when there is
     * none.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GroupedAnalysisResult getDuplicateGroups(final String path) {
        GroupedAnalysisResult result;
        final AppFrequencyAnalyzer aa = appAnalyzer;
        if (appAnalyzer == null || aa == null) {
            result = GroupedAnalysisResult.EMPTY_GROUPED;
        } else result = aa.getUsageReport();
        return result;
    }

    public AnalysisResult getDirectoryList(String selectedPath) {
        long startT = System.currentTimeMillis();
        Logger.d(logTag, "getDirectoryList:" + selectedPath);
        AnalysisResult result;
        final DiskScanner tree = fileTree;
        if (fileTree == null) {
            result = AnalysisResult.EMPTY;
        } else if (tree == null) {
            result = AnalysisResult.EMPTY;
        } else {
            String path = PathUtils2.normalizePath(selectedPath);
            // An empty path, or / after normalizing, lists the top level collected by the tree.
            if (TextUtils.isEmpty(path) || TextUtils.equals("/", path)) {
                result = tree.collectResults();
                // Only one root folder: list its children instead
                if (result.getCollection().size() == 1) {
                    // The cast relies on the collected entries being EngineFolderEntry; the
                    // directory count, file count and size then come from that single root.
                    EngineFolderEntry folder = (EngineFolderEntry) (result.getCollection().get(0));
                    result = new AnalysisResult(folder.listChildren(), folder.getDirCount(),
                            folder.getFileCount(), folder.getSize());
                }
            } else {
                EngineFolderEntry folder = tree.getEntry(path);
                // An unknown path returns EMPTY at once, skipping the timing log.
                if (folder == null) {
                    return AnalysisResult.EMPTY;
                }
                result = new AnalysisResult(folder.listChildren(), folder.getDirCount(),
                        folder.getFileCount(), folder.getSize());
            }
            long total = System.currentTimeMillis() - startT;
            Logger.d(logTag, "getDirectoryList: " + (total) + " ms/" + result.getCollectionSize() + "|" + result.getTotalSize());
        }
        return result;
    }

    public Map<String, AnalysisResult> getAppFolders() {
        Map<String, AnalysisResult> result;
        // Media statistics always cover the whole scan root in rootPath, since the method takes no
        // path.
        final FileStatistics stats = indexer;
        if (this.indexer == null || stats == null) {
            result = Collections.emptyMap();
        } else result = stats.getMediaStats(rootPath);
        return result;
    }

    /**
     * The path goes to getCategoryStats without normalizing.
     */
    public Map<Integer, AnalysisResult> getFilesByStorage(String selectedPath) {
        Map<Integer, AnalysisResult> result;
        final FileStatistics stats = indexer;
        if (this.indexer == null || stats == null) {
            result = Collections.emptyMap();
        } else result = stats.getCategoryStats(selectedPath);
        return result;
    }

    /**
     * 获取所有文件
     */
    public final AnalysisResult getAllFiles(String selectedPath) {
        long s_time = System.currentTimeMillis();
        Logger.d(logTag, "getAllFiles:" + selectedPath);
        AnalysisResult r;
        final FileStatistics stats = indexer;
        if (indexer == null || stats == null) {
            r = AnalysisResult.EMPTY;
        } else r = stats.getFileTypeStats(selectedPath);
        long use_time = System.currentTimeMillis() - s_time;
        Logger.d(logTag, "getAllFiles: " + (use_time) + " ms/" + r.getFileAmount());
        return r;
    }

    /**
     * The time bounds are passed to the indexer unchanged, and the path is not normalized.
     */
    public final AnalysisResult getAllFilesByTime(String selectedPath, Long beginTs, Long endTs) {
        long s_time = System.currentTimeMillis();
        Logger.d(logTag, "getAllFilesByTime:" + selectedPath);
        AnalysisResult r;
        final FileStatistics stats = indexer;
        if (indexer == null || stats == null) {
            r = AnalysisResult.EMPTY;
        } else r = stats.getFilesByTime(selectedPath, beginTs, endTs);
        long use_time = System.currentTimeMillis() - s_time;
        Logger.d(logTag, "getAllFilesByTime: " + (use_time) + " ms/" + r.getFileAmount());
        return r;
    }

    /**
     * Null or empty input does nothing. The indexer is updated on the caller's thread before this
     * returns, while the tree and app report change later on a background task, so a query right
     * after this call can still list the deleted files there.
     */
    public void notifyFilesDeleted(final List<FileEntry> files, final AnalysisCallback callback) {
        if (files != null && !files.isEmpty()) {
            final FileStatistics stats = indexer;
            if (indexer != null && stats != null) {
                stats.removeFiles(files);
            }
            CommonUtils.runInBackground(new ListUpdateTask(this, files));
        }
    }

    /**
     * Returns a new empty list when no PowerAnalyzer is running.
     */
    public List<MonitorListItem> getApkList() {
        List<MonitorListItem> ret;
        final PowerAnalyzer pa = apkAnalyzer;
        if (apkAnalyzer == null || pa == null) ret = new ArrayList<>();
        else ret = pa.getResults();
        return ret;
    }

    public List<GarbageCard.GarbageFolder> getCategories() {
        List<GarbageCard.GarbageFolder> ret;
        final GarbageAnalyzer ca = categoryAnalyzer;
        if (categoryAnalyzer == null || ca == null) ret = new ArrayList<>();
        else ret = ca.getResults();
        return ret;
    }

    /**
     * Removes deleted folders from the garbage results in place and drops any category left with
     * no folders. Matching compares each folder's full path with the deleted entries' paths by
     * exact string equality.
     */
    public void removeDeletedFiles(final List<FileEntry> deleted) {
        final GarbageAnalyzer ca = categoryAnalyzer;
        if (categoryAnalyzer == null || ca == null) return;
        List<GarbageCard.GarbageFolder> results = ca.getResults();
        // Keyed by path; a path listed twice simply overwrites, since only presence matters.
        Map<String, FileEntry> checker = new HashMap<>();
        for (FileEntry e : deleted) {
            checker.put(e.getPath(), e);
        }

        Iterator<GarbageCard.GarbageFolder> parentIterator = results.iterator();
        while (parentIterator.hasNext()) {
            GarbageCard.GarbageFolder p = parentIterator.next();
            List<GarbageFolderData> folders = p.getFiles();
            Iterator<GarbageFolderData> childrenIterator = folders.iterator();
            while (childrenIterator.hasNext()) {
                GarbageFolderData folder = childrenIterator.next();
                FileEntry matched = checker.get(folder.getFullPath());
                if (matched != null) {
                    childrenIterator.remove();
                }
            }
            // Example: a category holding /a and /b with both deleted loses both folders and is
            // then removed; with only /a deleted it keeps /b and stays.
            if (folders.size() == 0) {
                parentIterator.remove();
            }
        }
    }
}
