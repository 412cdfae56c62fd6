/*
 * Callable that runs StatisticsReader.getMediaStatistics with a fixed selection on the
 * FileStatistics' shared reader, so several selections can be aggregated concurrently through
 * FutureTask.
 */
package com.android.easy.analysis.engine.analyzer.index;

import android.util.Pair;

import java.util.Map;
import java.util.concurrent.Callable;

class StatisticsTask implements Callable {
    final FileStatistics fileStatistics;
    final String path;

    StatisticsTask(FileStatistics statistics, String selection) {
        fileStatistics = statistics;
        // path holds the SQL where selection, not a filesystem path.
        path = selection;
    }

    @Override
    public Object call() {
        return readStats();
    }

    public Map<String, Pair<Integer, Long>> readStats() {
        return fileStatistics.reader.getMediaStatistics(path);
    }
}
