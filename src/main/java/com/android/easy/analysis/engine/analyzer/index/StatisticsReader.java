/*
 * Reads per-category file counts and byte totals from the shared FileDbHelper index, and used
 * space from filesystem stats. Construction acquires the helper and close releases it while
 * setting the closed flag that StatisticsRowCollector checks for each row. getFilesOverview builds
 * on getMediaStatistics by summing every category row into one count and size.
 */
package com.android.easy.analysis.engine.analyzer.index;

import android.text.TextUtils;
import android.util.Pair;

import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathPrefixes;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.util.Logger;

import java.util.HashMap;
import java.util.Map;

class StatisticsReader {
    private final FileDbHelper indexer = FileDbHelper.getInstance();
    /**
     * Once true, getMediaStatistics skips its query and the collector ignores rows, so results
     * come back empty.
     */
    boolean closed;

    public StatisticsReader() {
        indexer.acquire();
        closed = false;
    }

    public void close() {
        closed = true;
        indexer.close();
    }

    /**
     * Returns 0 for an empty path or one not starting with "/"; for the root it sums over every
     * PathPrefixes prefix.
     */
    public static long getTotalSize(String path) {
        long size = 0L;
        if (!TextUtils.isEmpty(path)) {
            if (PathUtils2.isRoot(path)) {
                size = 0L;
                for (String prefix : PathPrefixes.getPrefixes()) {
                    long[] stat = FileSizeFormatter.getStatFsInfo(prefix);
                    // Each term is (stat[0] - stat[1]) * stat[2]; with stat {100, 40, 4096} that
                    // is 60 * 4096 = 245760.
                    long blocks = stat[0] - stat[1];
                    size = stat[2] * blocks + size;
                }
            } else if (path.startsWith("/")) {
                long[] stat = FileSizeFormatter.getStatFsInfo(path);
                size = (stat[0] - stat[1]) * stat[2];
            } else {
                size = 0L;
            }
        }

        return size;
    }

    public Map<String, Pair<Integer, Long>> getMediaStatistics(String where) {
        long startTime = System.currentTimeMillis();
        HashMap<String, Pair<Integer, Long>> stats = new HashMap<>();
        StatisticsRowCollector collector = new StatisticsRowCollector(this, stats);
        // Without a filter the base tables are counted; with one, the matching views are used with
        // the same where clause appended to each of the eight selects. Each select carries its own
        // label, so the union yields one row per category and the labels become map keys.
        String sql = TextUtils.isEmpty(where)
                ? "select 'pic://', count(*), sum(size) from image union select 'apk://', count(*), sum(size) from apk union select 'music://', count(*), sum(size) from audio union select 'book://', count(*), sum(size) from text union select 'file://', count(*), sum(size) from generic union select 'cmpn://', count(*), sum(size) from zip union select 'encrypt://', count(*), sum(size) from encrypt union select 'video://', count(*), sum(size) from video"
                : "select 'pic://', count(*), sum(size) from imageview where " + where
                + " union select 'apk://', count(*), sum(size) from apkview where " + where
                + " union select 'music://', count(*), sum(size) from audioview where " + where
                + " union select 'book://', count(*), sum(size) from textview where " + where
                + " union select 'file://', count(*), sum(size) from genericview where " + where
                + " union select 'cmpn://', count(*), sum(size) from zipview where " + where
                + " union select 'encrypt://', count(*), sum(size) from encryptview where " + where
                + " union select 'video://', count(*), sum(size) from videoview where " + where;
        // After close the query is skipped and an empty map is returned.
        if (!closed) {
            indexer.rawQuery(collector, sql, new String[0]);
        }

        Logger.debug("StatisticsReader",
                "all media statistics:" + where + "|" + (System.currentTimeMillis() - startTime) + " ms");
        return stats;
    }

    public Pair<Integer, Long> getFilesOverview(String where) {
        long startTime = System.currentTimeMillis();
        long totalSize = 0L;
        int count = 0;
        for (Map.Entry<String, Pair<Integer, Long>> entry : getMediaStatistics(where).entrySet()) {
            Pair<Integer, Long> value = entry.getValue();
            count = value.first + count;
            totalSize = value.second + totalSize;
        }

        Logger.debug("StatisticsReader", "getFilesOverview: " + (System.currentTimeMillis() - startTime) + " ms, " + where);
        return new Pair<>(count, totalSize);
    }
}
