/*
 * Answers storage-analysis queries for one base path: large, recent, redundant and empty files,
 * per-media totals and category summaries. Entry lists come from an AnalysisReader over the file
 * index, and aggregate counts come from a StatisticsReader running SQL sums. Paths passed to
 * removeFiles go into excludedPaths; once any exist, the getters switch from quick queries to full
 * lists run through filterExcluded, which drops excluded or vanished files and recounts. cancel
 * closes both readers, after which their collectors stop accepting rows.
 */
package com.android.easy.analysis.engine.analyzer.index;

import android.text.TextUtils;
import android.util.Pair;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.engine.analyzer.result.GroupedAnalysisResult;
import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.NamedFileEntry;
import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.StringBuilderPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class FileStatistics {
    private static final String TAG = FileStatistics.class.getSimpleName();
    private final String basePath;
    private final AnalysisManager.AnalysisListener listener;
    /**
     * fileCache supplies entry lists; reader supplies SQL aggregates and is package-visible
     * because StatisticsTask queries it from background threads.
     */
    private final AnalysisReader fileCache;
    final StatisticsReader reader;
    /**
     * Grows only through removeFiles and no method here clears it, so once it is non-empty the
     * filtered getters keep taking the slower full-list path.
     */
    private final Set<String> excludedPaths;

    public FileStatistics(String basePath, AnalysisManager.AnalysisListener listener) {
        this.basePath = basePath;
        this.listener = listener;
        fileCache = new AnalysisReader();
        reader = new StatisticsReader();
        excludedPaths = new HashSet<>();
    }

    /**
     * Closing both readers makes their cursor callbacks ignore further rows, so queries still
     * running return partial or empty results.
     */
    public synchronized void cancel() {
        Logger.info(TAG, "cancel...");
        fileCache.close();
        reader.close();
    }

    /**
     * Only reports progress codes 2, 1 and 3 for basePath, in that order, to a non-null listener;
     * no scan is started here.
     */
    public synchronized void start() {
        Logger.info(TAG, "start...");
        if (listener != null) {
            listener.onProgress(basePath, 2, false);
            listener.onProgress(basePath, 1, false);
            listener.onProgress(basePath, 3, false);
        }
    }

    public AnalysisResult getLargeFiles(String path) {
        if (excludedPaths.isEmpty()) {
            // The entries come from the quick query, while file amount and total size come from
            // the SQL aggregate in getLargeFileStats, so the counts cover every indexed file of at
            // least 10 MB, not just the listed ones.
            List<FileEntry> files = fileCache.getBigFilesQuickly(path).getCollection();
            AnalysisResult stats = getLargeFileStats(path);
            return new AnalysisResult(files, 0, stats.getFileAmount(), stats.getTotalSize());
        } else {
            // With exclusions the aggregate would still count removed paths, so the full list is
            // filtered and recounted instead.
            return getFilesBySelection(path);
        }
    }

    public AnalysisResult getFilesBySelection(String path) {
        // The empty check is repeated because this method is public and can be called directly,
        // not only through getLargeFiles.
        return excludedPaths.isEmpty()
                ? fileCache.getBigFileList(path)
                : filterExcluded(fileCache.getBigFileList(path));
    }

    public AnalysisResult getRecentFiles(String path) {
        if (excludedPaths.isEmpty()) {
            // As in getLargeFiles, counts come from getRecentFileStats rather than from the listed
            // entries.
            List<FileEntry> files = fileCache.getNewFilesQuickly(path).getCollection();
            AnalysisResult stats = getRecentFileStats(path);
            return new AnalysisResult(files, 0, stats.getFileAmount(), stats.getTotalSize());
        } else {
            return getRecentFilesBySelection(path);
        }
    }

    public AnalysisResult getRecentFilesBySelection(String path) {
        return excludedPaths.isEmpty()
                ? fileCache.getNewCreatedFileList(path)
                : filterExcluded(fileCache.getNewCreatedFileList(path));
    }

    /**
     * Copies in source order until target holds five entries in total; with target at 3 and a
     * source of 10, only the first two source entries are added.
     */
    private void appendLimited(List<FileEntry> source, List<FileEntry> target) {
        for (FileEntry entry : source) {
            if (target.size() >= 5) {
                break;
            }
            target.add(entry);
        }
    }

    public AnalysisResult getFileOverview(String path) {
        // With exclusions, the preview takes up to five entries from the filtered groups in
        // HashMap iteration order, so which group supplies them first is not fixed.
        if (!excludedPaths.isEmpty()) {
            GroupedAnalysisResult grouped = getFileOverviewMap(path);
            int folderAmount = grouped.getFolderAmount();
            int fileAmount = grouped.getFileAmount();
            long totalSize = grouped.getTotalSize();
            Map<String, List<FileEntry>> groups = grouped.getGroups();
            List<FileEntry> preview = new ArrayList<>(5);

            for (Map.Entry<String, List<FileEntry>> entry : groups.entrySet()) {
                if (preview.size() >= 5) {
                    break;
                }

                appendLimited(entry.getValue(), preview);
            }

            return new AnalysisResult(preview, folderAmount, fileAmount, totalSize);
        }

        ArrayList<FileEntry> preview = new ArrayList<>(5);
        // Redundant files fill the preview first; their full count and size are kept even for
        // entries not shown.
        AnalysisResult redundantFiles = fileCache.getRedundantFilesQuickly(path);
        int redundantAmount = redundantFiles.getFileAmount();
        long redundantSize = redundantFiles.getTotalSize();
        appendLimited(redundantFiles.getCollection(), preview);
        AnalysisResult emptyFiles = fileCache.getEmptyFilesQuickly(path);
        int fileAmount = emptyFiles.getFileAmount() + redundantAmount;
        long totalSize = redundantSize + emptyFiles.getTotalSize();
        // Empty files enter the preview only when redundant files gave fewer than two entries;
        // example: one redundant entry leaves room for up to four empty files. Their counts are
        // added either way.
        if (preview.size() < 2) {
            appendLimited(emptyFiles.getCollection(), preview);
        }

        int folderAmount = 0;
        // Empty folders are counted only when basePath fails PathUtils2.isPathValid, are queried
        // for basePath rather than the path argument, and join the preview under the same
        // fewer-than-two rule.
        if (!PathUtils2.isPathValid(basePath)) {
            AnalysisResult emptyFolders = fileCache.getEmptyFoldersQuickly(basePath);
            folderAmount = emptyFolders.getFolderAmount();
            if (preview.size() < 2) {
                appendLimited(emptyFolders.getCollection(), preview);
            }
        }

        return new AnalysisResult(preview, folderAmount, fileAmount, totalSize);
    }

    public GroupedAnalysisResult getFileOverviewMap(String path) {
        AnalysisResult emptyFiles;
        if (excludedPaths.isEmpty()) {
            emptyFiles = fileCache.getEmptyFiles(path);
        } else {
            emptyFiles = filterExcluded(fileCache.getEmptyFiles(path));
        }

        Map<String, List<FileEntry>> groups = new HashMap<>();
        // Empty files always form a group, but their size is not added; totalSize sums only the
        // .tmp and .log groups.
        groups.put("emptyfile://", emptyFiles.getCollection());
        int fileAmount = emptyFiles.getFileAmount();
        long totalSize = 0L;
        int folderAmount = 0;
        // The .tmp, .log and empty-folder groups exist only when basePath fails
        // PathUtils2.isPathValid; otherwise the map holds just the empty-file group and
        // folderAmount stays 0.
        if (!PathUtils2.isPathValid(this.basePath)) {
            AnalysisResult tmpFiles;
            if (excludedPaths.isEmpty()) {
                tmpFiles = fileCache.getRedundantFileList(path, ".tmp");
            } else {
                tmpFiles = filterExcluded(fileCache.getRedundantFileList(path, ".tmp"));
            }

            fileAmount += tmpFiles.getFileAmount();
            totalSize += tmpFiles.getTotalSize();
            groups.put("tmp://", tmpFiles.getCollection());
            AnalysisResult logFiles;
            if (excludedPaths.isEmpty()) {
                logFiles = fileCache.getRedundantFileList(path, ".log");
            } else {
                logFiles = filterExcluded(fileCache.getRedundantFileList(path, ".log"));
            }

            fileAmount += logFiles.getFileAmount();
            totalSize += logFiles.getTotalSize();
            groups.put("log://", logFiles.getCollection());
            AnalysisResult emptyFolders = excludedPaths.isEmpty()
                    ? fileCache.getEmptyFolders(path)
                    : filterExcluded(fileCache.getEmptyFolders(path));
            folderAmount = emptyFolders.getFolderAmount();
            groups.put("emptyfolder://", emptyFolders.getCollection());
        }

        return new GroupedAnalysisResult(groups, folderAmount, fileAmount, totalSize);
    }

    public final AnalysisResult getFileTypeStats(String path) {
        return excludedPaths.isEmpty()
                ? fileCache.getAllFiles(path)
                : filterExcluded(fileCache.getAllFiles(path));
    }

    public final AnalysisResult getFilesByTime(String path, Long time1, Long time2) {
        return excludedPaths.isEmpty()
                ? fileCache.getAllFilesByTime(path, time1, time2)
                : filterExcluded(fileCache.getAllFilesByTime(path, time1, time2));
    }

    public Map<String, AnalysisResult> getMediaStats(String path) {
        HashMap<String, AnalysisResult> result = new HashMap<>();
        // An empty path or "/" means no filter, so the unfiltered tables are summed.
        String where = !TextUtils.isEmpty(path) && !TextUtils.equals(path, "/")
                ? FileDbHelper.buildPathWhere(path) : null;
        long mediaSize = 0L;
        long otherSize = 0L;

        for (Map.Entry<String, Pair<Integer, Long>> entry : reader.getMediaStatistics(where).entrySet()) {
            String key = entry.getKey();
            Pair<Integer, Long> value = entry.getValue();
            if (!key.equals("file://") && !key.equals("cmpn://") && !key.equals("encrypt://")) {
                mediaSize += value.second;
                result.put(key, new AnalysisResult(0, value.first, value.second));
            } else {
                otherSize = value.second + otherSize;
            }
        }

        long usedSize;
        // For the root, the used space of every storage root is added up; otherwise only the
        // volume holding path is measured.
        if (!PathUtils2.isRoot(path)) {
            usedSize = StatisticsReader.getTotalSize(path);
        } else {
            usedSize = 0L;
            for (String root : LocalPathUtils.getStorageRoots()) {
                usedSize = StatisticsReader.getTotalSize(root) + usedSize;
            }
        }

        // Everything on the storage that is not a known media type counts as other files.
        long fileSize = usedSize == 0L ? 0L : usedSize - mediaSize;
        result.put("file://", new AnalysisResult(fileSize));
        if (result.size() < 6) {
            for (String category : new String[]{"pic://", "video://", "music://", "book://", "apk://"}) {
                if (result.get(category) == null) {
                    result.put(category, new AnalysisResult(0L));
                }
            }
        }

        return result;
    }

    /**
     * Sums counts and sizes across all categories of indexed files at or above the size threshold,
     * limited to path unless it is empty or "/".
     */
    private AnalysisResult getLargeFileStats(String path) {
        StringBuilder stringBuilder = StringBuilderPool.acquire();
        // Files of at least 10 MB.
        stringBuilder.append("size").append(">=").append(10485760);
        if (!TextUtils.isEmpty(path) && !TextUtils.equals(path, "/")) {
            stringBuilder.append(" AND ").append(FileDbHelper.buildPathWhere(path));
        }

        Pair<Integer, Long> overview = reader.getFilesOverview(stringBuilder.toString());
        return new AnalysisResult(0, overview.first, overview.second);
    }

    /**
     * Same as getLargeFileStats but with a seven-day last-modified window measured from the moment
     * of the call, so repeated calls move the window forward.
     */
    private AnalysisResult getRecentFileStats(String path) {
        StringBuilder stringBuilder = StringBuilderPool.acquire();
        // Files modified within the last 7 days.
        stringBuilder.append("lastmodified").append(">=").append(System.currentTimeMillis() - 604800000L);
        if (!TextUtils.isEmpty(path) && !TextUtils.equals(path, "/")) {
            stringBuilder.append(" AND ").append(FileDbHelper.buildPathWhere(path));
        }

        Pair<Integer, Long> overview = reader.getFilesOverview(stringBuilder.toString());
        return new AnalysisResult(0, overview.first, overview.second);
    }

    public Map<Integer, AnalysisResult> getCategoryStats(String path) {
        // An empty path yields an immutable empty map rather than statistics for all storage.
        if (TextUtils.isEmpty(path)) {
            return Collections.emptyMap();
        } else {
            Map<Integer, String> selections = new HashMap<>();
            String pathWhere = FileDbHelper.buildPathWhere(path);
            StringBuilder stringBuilder = StringBuilderPool.acquire();
            // Key 1 selects large files under path and key 2 recent ones; unlike
            // getLargeFileStats, the path filter is applied here even for "/".
            stringBuilder.append("size").append(">=").append(10485760).append(" AND ").append(pathWhere);
            selections.put(1, stringBuilder.toString());
            // The builder is cleared and reused for the second selection only after toString has
            // copied out the first.
            stringBuilder.delete(0, stringBuilder.length());
            stringBuilder.append("lastmodified").append(">=").append(System.currentTimeMillis() - 604800000L);
            stringBuilder.append(" AND ").append(pathWhere);
            selections.put(2, stringBuilder.toString());

            Map<Integer, FutureTask<Map<String, Pair<Integer, Long>>>> tasks = new HashMap<>();
            for (Map.Entry<Integer, String> entry : selections.entrySet()) {
                String selection = entry.getValue();
                // Both selections run concurrently on background threads against the shared reader
                // and are then collected one after the other.
                FutureTask<Map<String, Pair<Integer, Long>>> task = new FutureTask<>(new StatisticsTask(this, selection));
                CommonUtils.runInBackground(task);
                tasks.put(entry.getKey(), task);
            }

            HashMap<Integer, AnalysisResult> results = new HashMap<>();
            for (Map.Entry<Integer, FutureTask<Map<String, Pair<Integer, Long>>>> entry : tasks.entrySet()) {
                FutureTask<Map<String, Pair<Integer, Long>>> task = entry.getValue();
                Map<String, Pair<Integer, Long>> stats;
                try {
                    // Blocks until that task finishes; an interrupt restores the thread's
                    // interrupt flag and, like a failed task, leaves that key with zero count and
                    // size.
                    stats = task.get();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                    stats = Collections.emptyMap();
                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                    stats = Collections.emptyMap();
                }

                int count = 0;
                long size = 0L;
                for (Map.Entry<String, Pair<Integer, Long>> statEntry : stats.entrySet()) {
                    String key = statEntry.getKey();
                    Pair<Integer, Long> value = statEntry.getValue();
                    size += value.second;
                    count = value.first + count;
                }

                results.put(entry.getKey(), new AnalysisResult(0, count, size));
            }

            long totalSize = 0L;
            if (!PathUtils2.isRoot(path)) {
                totalSize = StatisticsReader.getTotalSize(path);
            } else {
                for (String root : LocalPathUtils.getStorageRoots()) {
                    totalSize += StatisticsReader.getTotalSize(root);
                }
            }

            // Key 6 carries used storage for path, or the sum over all storage roots when path is
            // the root.
            results.put(6, new AnalysisResult(totalSize));
            return results;
        }
    }

    /**
     * Null or empty input is ignored; paths are stored as given, so filterExcluded only matches
     * entries with exactly the same string.
     */
    public void removeFiles(List<FileEntry> entries) {
        if (entries != null && !entries.isEmpty()) {
            for (FileEntry entry : entries) {
                excludedPaths.add(entry.getPath());
            }
        }
    }

    // Drops excluded and missing entries and recounts folders, files and size.
    private AnalysisResult filterExcluded(AnalysisResult result) {
        int fileAmount = 0;
        List<FileEntry> entries = result.getCollection();
        // An empty list returns the original result with its counts unchanged.
        if (!entries.isEmpty()) {
            List<FileEntry> removed = new ArrayList<>(excludedPaths.size());
            long totalSize = 0L;
            int folderAmount = 0;
            for (FileEntry entry : entries) {
                String entryPath = entry.getPath();
                // Entries with an empty path are kept in the list but counted in none of the
                // totals.
                if (!TextUtils.isEmpty(entryPath)) {
                    if (excludedPaths.contains(entryPath)) {
                        removed.add(entry);
                        continue;
                    }

                    File file = new File(entryPath);
                    if (file.exists()) {
                        // NamedFileEntry instances count as folders and add no size; other entries
                        // count as files and add their current on-disk length, not the indexed
                        // size.
                        if (entry instanceof NamedFileEntry) {
                            folderAmount++;
                            continue;
                        }

                        fileAmount++;
                        totalSize += file.length();
                        continue;
                    }

                    // Entries whose file no longer exists are dropped along with the excluded
                    // ones.
                    removed.add(entry);
                }
            }

            // Removal waits until after the loop so the list is not changed while it is being
            // iterated.
            entries.removeAll(removed);
            result = new AnalysisResult(entries, folderAmount, fileAmount, totalSize);
        }
        return result;
    }

    public List<Pair<String, Boolean>> getExcludedFiles(String path) {
        // Delegates to fileCache.listDirectories; excludedPaths plays no part here.
        return fileCache.listDirectories(path);
    }
}
