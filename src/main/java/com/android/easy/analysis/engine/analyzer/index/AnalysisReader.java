/*
 * Answers storage-analysis questions about a path from the file index: large, recently modified,
 * empty, and .tmp or .log files, plus empty folders and indexed directories. File queries start
 * from buildBaseQuery and add a size, time or extension condition. They then go through
 * queryOverview (all matches counted, five kept) or queryDetailList (all kept), both ending in
 * runQuery, which searches MediaFileIndexer and sorts. Empty folders and directories instead run
 * SQL on the FileDbHelper acquired in the constructor. close releases that helper and sets closed,
 * which the quick empty-folder query and listDirectories check before touching the database.
 */
package com.android.easy.analysis.engine.analyzer.index;

import android.text.TextUtils;
import android.util.Pair;

import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.engine.entity.Entity;
import com.android.easy.analysis.engine.indexer.FileQuery;
import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.StringBuilderPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

class AnalysisReader {

    /**
     * Number of entries kept by mode 0, and the capacity of the quick empty-folder list.
     */
    private final int topCount = 5;
    private final Comparator<Entity> sizeComparator = new SizeComparator(this);
    private final Comparator<Entity> recentComparator = new EntryComparator(this);
    private final FileDbHelper indexer;
    /**
     * volatile so a close on one thread is seen by queries running on another.
     */
    volatile boolean closed;
    /**
     * Maps view ids to view table names; buildBaseQuery adds the same eight ids.
     */
    private final HashMap<Integer, String> typeNames;

    public AnalysisReader() {
        indexer = FileDbHelper.getInstance();
        // Each reader holds one acquire on the shared helper until close.
        indexer.acquire();
        closed = false;
        typeNames = new HashMap<>();
        typeNames.put(6, "apkview");
        typeNames.put(1, "imageview");
        typeNames.put(2, "audioview");
        typeNames.put(3, "videoview");
        typeNames.put(4, "textview");
        typeNames.put(5, "zipview");
        typeNames.put(7, "encryptview");
        typeNames.put(100, "genericview");
    }

    public void close() {
        indexer.close();
        closed = true;
    }

    /**
     * Every file query starts here: descending order, query type 1, the eight view ids from
     * typeNames, and the normalized path.
     */
    private FileQuery buildBaseQuery(String path) {
        String validPath = PathUtils2.normalizePath(path);
        FileQuery query = new FileQuery();
        query.setAscending(false);
        query.setQueryType(1);

        // view ids as mapped in typeNames
        query.addViewId(1);
        query.addViewId(2);
        query.addViewId(3);
        query.addViewId(4);
        query.addViewId(6);
        query.addViewId(5);
        query.addViewId(7);
        query.addViewId(100);

        query.setPath(validPath);
        return query;
    }

    // mode 0: only the top entries are kept, mode 1: all entries are kept
    private AnalysisResult runQuery(int mode, FileQuery query, Comparator<Entity> sorter) {
        List<Integer> viewIds = query.getViewIds();
        AnalysisResult analysisResult;
        // With no view ids nothing is searched and EMPTY is returned.
        if (viewIds.isEmpty()) {
            analysisResult = AnalysisResult.EMPTY;
        } else {
            // Every mode fetches all matches, so totalNumber and totalSize cover them all; mode 0
            // keeps only the first topCount entries in the result list below.
            List<Entity> fileList = MediaFileIndexer.getInstance().search(query);

            if (fileList.isEmpty()) {
                analysisResult = AnalysisResult.EMPTY;
            } else {
                // Sorts only when a comparator is given and the query spans more than one view id;
                // empty-file queries pass null and keep the indexer's order.
                if (sorter != null && viewIds.size() > 1) {
                    Collections.sort(fileList, sorter);
                }
                List<FileEntry> resultList;
                long totalSize;
                int totalNumber = fileList.size();
                // Example: 12 matches give totalNumber 12 and a totalSize over all 12 in both
                // modes; mode 0 converts only the first five to FileEntry, while mode 1 converts
                // all twelve.
                switch (mode) {
                    case 0:
                        resultList = new ArrayList<>(topCount);
                        totalSize = 0;
                        int index = 0;
                        for (Entity item : fileList) {
                            totalSize += item.getSize();
                            if (index < topCount) {
                                resultList.add(item.toFileItem());
                                index += 1;
                            }
                        }
                        break;
                    case 1:
                        resultList = new ArrayList<>(fileList.size());
                        totalSize = 0;
                        for (Entity item : fileList) {
                            totalSize += item.getSize();
                            resultList.add(item.toFileItem());
                        }
                        break;
                    // Any other mode returns an empty list but still reports totalNumber.
                    default:
                        totalSize = 0;
                        resultList = Collections.emptyList();
                }
                // The second argument is 0 for file queries; the empty-folder methods pass their
                // row count there and 0 for the last two.
                analysisResult = new AnalysisResult(resultList, 0, totalNumber,
                        totalSize);
            }
        }

        return analysisResult;
    }

    private AnalysisResult queryOverview(FileQuery query, Comparator<Entity> sorter) {
        long start = System.currentTimeMillis();
        AnalysisResult fileList = runQuery(0, query, sorter);
        long duration = System.currentTimeMillis() - start;
        // buildWhereClause is called here only to log the query's conditions.
        Logger.d("AnalysisReader", "getOverviewResult: [" + query.buildWhereClause()
                + "], duraion: " + duration + " ms");
        return fileList;
    }

    private AnalysisResult queryDetailList(FileQuery query, Comparator<Entity> sorter) {
        long start = System.currentTimeMillis();
        AnalysisResult fileList = runQuery(1, query, sorter);
        long duration = System.currentTimeMillis() - start;
        Logger.d("AnalysisReader", "getDetailListResult: [" + query.buildWhereClause() +
                "], duraion: " + duration + " ms");

        return fileList;
    }

    /**
     * Big files: a size lower bound of 10485760 = 10 × 1024 × 1024 bytes and a null upper bound.
     */
    private FileQuery buildBigFileQuery(String path) {
        FileQuery query = buildBaseQuery(path);
        // 10 MB
        query.setSizeRange(10485760L, null);
        // Sort field 1 goes with sizeComparator in every caller here; sort field 2 goes with
        // recentComparator.
        query.setSortField(1);
        return query;
    }

    public AnalysisResult getBigFilesQuickly(String path) {
        Logger.d("AnalysisReader", "getBigFilesQuickly:" + path);
        // Totals cover all big files; only the five largest are kept.
        return queryOverview(buildBigFileQuery(path), sizeComparator);
    }

    public AnalysisResult getBigFileList(String path) {
        Logger.d("AnalysisReader", "getBigFileList:" + path);
        FileQuery query = buildBigFileQuery(path);
        return queryDetailList(query, sizeComparator);
    }

    private FileQuery buildNewFilesQuery(String path) {
        // The window is 604800000 ms = 7 × 24 × 3600 × 1000, measured back from this call.
        long now = System.currentTimeMillis();
        // one week
        long delta = 604800000L;
        FileQuery query = buildBaseQuery(path);
        // Lower bound only, with a null upper bound.
        query.setModifiedRange((now - delta), null);
        query.setSortField(2);
        return query;
    }

    public AnalysisResult getNewFilesQuickly(String path) {
        Logger.d("AnalysisReader", "getNewFilesQuickly:" + path);
        // Newest first by recentComparator; five kept.
        return queryOverview(buildNewFilesQuery(path), recentComparator);
    }

    public AnalysisResult getNewCreatedFileList(String path) {
        Logger.d("AnalysisReader", "getNewCreatedFileList:" + path);
        FileQuery query = buildNewFilesQuery(path);
        return queryDetailList(query, recentComparator);
    }

    private FileQuery buildEmptyFilesQuery(String path) {
        FileQuery query = buildBaseQuery(path);
        // Size bounds 0L and 1L; callers pass no comparator, so results keep the indexer's order.
        query.setSizeRange(0L, 1L);
        return query;
    }

    public AnalysisResult getEmptyFilesQuickly(String path) {
        Logger.d("AnalysisReader", "getEmptyFilesQuickly:" + path);
        return queryOverview(buildEmptyFilesQuery(path), null);
    }

    public AnalysisResult getEmptyFiles(String path) {
        Logger.d("AnalysisReader", "getEmptyFiles:" + path);
        FileQuery query = buildEmptyFilesQuery(path);
        return queryDetailList(query, null);
    }

    public AnalysisResult getRedundantFilesQuickly(String path) {
        Logger.d("AnalysisReader", "getRedundantilesQuickly:" + path);
        FileQuery query = buildBaseQuery(path);

        // The quick view matches both .tmp and .log, largest first.
        query.addExtension(".tmp");
        query.addExtension(".log");
        query.setSortField(1);
        return queryOverview(query, sizeComparator);
    }

    public AnalysisResult getRedundantFileList(String path, String url) {
        Logger.d("AnalysisReader", "getRedundantFileList:" + path);
        FileQuery query = buildBaseQuery(path);

        // Only the single extension passed in is matched.
        query.addExtension(url);
        query.setSortField(1);
        return queryDetailList(query, sizeComparator);
    }

    final boolean pathExists(String path) {
        // Null or empty paths give false without a file system check.
        return TextUtils.isEmpty(path) ? false : (new File(path)).exists();
    }

    private String buildEmptyFolderSql(String path) {
        String sql;
        // For a non-root path, a directory counts as empty when no row in directory or any view
        // table has its _id as pid. The same path condition restricts both sides.
        if (!TextUtils.isEmpty(path) && !TextUtils.equals(path, "/")) {
            String where = FileDbHelper.buildPathWhere(path);
            sql = "select a.path from directory as a where a._id not in " +
                    "(select distinct pid from directory where " + where +
                    " union select distinct pid from genericview where " + where +
                    " union select distinct pid from imageview where " + where +
                    " union select distinct pid from apkview where " + where +
                    " union select distinct pid from audioview where " + where +
                    " union select distinct pid from textview where " + where +
                    " union select distinct pid from videoview where " + where +
                    " union select distinct pid from encryptview where " + where +
                    " union select distinct pid from zipview where " + where + ")" + " AND " +
                    where;
        } else {
            // For an empty path or "/" no path condition is added, so every indexed directory is
            // checked.
            sql = "select a.path from directory as a where a._id not in " +
                    "(select distinct pid from directory " +
                    "union select distinct pid from generic " +
                    "union select distinct pid from image " +
                    "union select distinct pid from apk " +
                    "union select distinct pid from audio " +
                    "union select distinct pid from text " +
                    "union select distinct pid from video " +
                    "union select distinct pid from encrypt " +
                    "union select distinct pid from zip)";
        }
        return sql;
    }

    public AnalysisResult getEmptyFoldersQuickly(String path) {
        Logger.d("AnalysisReader", "getEmptyFoldersQuickly");
        long start = System.currentTimeMillis();
        ArrayList<FileEntry> resultList = new ArrayList<>(topCount);
        // The list is sized to topCount for the quick view; rawQuery's return becomes the reported
        // number.
        LimitedFileCollector collector = new LimitedFileCollector(this, resultList);
        String sql = buildEmptyFolderSql(path);
        AnalysisResult result;
        // A closed reader returns EMPTY without touching the database.
        if (closed) {
            result = AnalysisResult.EMPTY;
        } else {
            int number = indexer.rawQuery(collector, sql, new String[0]);
            Logger.d("AnalysisReader", "empty folder top 5, number:" + number
                    + "|" + (System.currentTimeMillis() - start));
            result = new AnalysisResult(resultList, number, 0, 0L);
        }

        return result;
    }

    @Deprecated
    public AnalysisResult getEmptyFolders(String path) {
        Logger.d("AnalysisReader", "getEmptyFolders");
        long start = System.currentTimeMillis();
        ArrayList<FileEntry> resultList = new ArrayList<>();
        FileCollector collector = new FileCollector(this, resultList);
        String sql = buildEmptyFolderSql(path);
        // Collects every matching row into the list.
        int number = indexer.rawQuery(collector, sql, new String[0]);
        Logger.d("AnalysisReader", "all empty folders number:" + number + "|" +
                (System.currentTimeMillis() - start));
        return new AnalysisResult(resultList, number, 0, 0L);
    }

    public final AnalysisResult getAllFiles(String path) {
        Logger.d("AnalysisReader", "getAllFiles:" + path);
        FileQuery query = buildBaseQuery(path);
        query.setSortField(1);
        return queryDetailList(query, sizeComparator);
    }

    public final AnalysisResult getAllFilesByTime(String path, Long min, Long max) {
        Logger.d("AnalysisReader", "getAllFilesByTime:" + path);
        FileQuery query = buildBaseQuery(path);
        // min and max go straight into the modified range; results are sorted by size, not time.
        query.setModifiedRange(min, max);
        query.setSortField(1);
        return queryDetailList(query, sizeComparator);
    }

    /**
     * Returns pairs built by PairCollector from the path, _id and isAndroData columns.
     */
    public List<Pair<String, Boolean>> listDirectories(String path) {
        String[] projection = {"path", "_id", "isAndroData"};
        ArrayList<Pair<String, Boolean>> dirs = new ArrayList<>();

        StringBuilder builder = StringBuilderPool.obtain();
        // Compares two columns, keeping rows whose _id equals cacheUid.
        builder.append("_id").append("=").append("cacheUid");
        if (!TextUtils.isEmpty(path) && !path.equals("/")) {
            // A trailing slash is added before building the path condition, so "/sdcard/DCIM"
            // becomes "/sdcard/DCIM/".
            if (!path.endsWith("/")) {
                path += "/";
            }
            builder.append(" AND (");
            builder.append(FileDbHelper.buildPathWhere(path)).append(")");
        }
        String selection = builder.toString();
        PairCollector collector = new PairCollector(this, dirs);
        // When closed, the empty list is returned without querying.
        if (!closed) {
            indexer.query(collector, "directory", projection, selection, null);
        }
        return dirs;
    }
}
