/*
 * Cursor callback that stores each aggregate row as a category label mapped to a (count, size)
 * Pair in the caller's map, ignoring rows once the StatisticsReader is closed.
 */
package com.android.easy.analysis.engine.analyzer.index;

import android.database.Cursor;
import android.util.Pair;

import com.android.easy.analysis.engine.indexer.database.FileDbHelper;

import java.util.Map;

class StatisticsRowCollector implements FileDbHelper.CursorCallback {
    final StatisticsReader statisticsReader;
    final Map map;

    StatisticsRowCollector(StatisticsReader reader, Map stats) {
        statisticsReader = reader;
        map = stats;
    }

    @Override
    public void onFirst(Cursor cursor) {
    }

    @Override
    public void onRow(Cursor cursor) {
        if (!statisticsReader.closed) {
            String category = cursor.getString(0);
            int count = cursor.getInt(1);
            long size = cursor.getLong(2);
            Pair pair = new Pair<>(count, size);
            // A repeated label would overwrite the earlier pair; the queries built by
            // StatisticsReader give each label its own row.
            map.put(category, pair);
        }
    }
}
