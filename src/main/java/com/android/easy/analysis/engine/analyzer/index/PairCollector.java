/*
 * Cursor callback that pairs the path in column 0 with a flag that is true only when column 2
 * equals 1, appending each pair to the caller's list while the AnalysisReader is open; unlike
 * FileCollector it does not check that the path exists.
 */
package com.android.easy.analysis.engine.analyzer.index;

import android.database.Cursor;
import android.util.Pair;

import com.android.easy.analysis.engine.indexer.database.FileDbHelper;

import java.util.List;

class PairCollector implements FileDbHelper.CursorCallback {
    final AnalysisReader analysisReader;
    final List results;

    PairCollector(AnalysisReader reader, List list) {
        analysisReader = reader;
        results = list;
    }

    @Override
    public void onFirst(Cursor cursor) {
    }

    @Override
    public void onRow(Cursor cursor) {
        if (!analysisReader.closed) {
            String path = cursor.getString(0);
            cursor.getLong(1);
            // Any value other than 1, including 0 or 2, yields false.
            boolean flag = cursor.getInt(2) == 1;

            Pair pair = new Pair<>(path, flag);
            results.add(pair);
        }
    }
}
