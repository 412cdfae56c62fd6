/*
 * Handles rows like FileCollector but stops adding once the shared list holds five entries, which
 * keeps previews short; later rows are still delivered by the cursor and simply ignored.
 */
package com.android.easy.analysis.engine.analyzer.index;

import android.database.Cursor;

import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.filesystem.NamedFileEntry;

import java.util.List;

class LimitedFileCollector implements FileDbHelper.CursorCallback {
    final AnalysisReader analysisReader;
    final List results;

    LimitedFileCollector(AnalysisReader reader, List list) {
        analysisReader = reader;
        results = list;
    }

    @Override
    public void onFirst(Cursor c) {}

    @Override
    public void onRow(Cursor cursor) {
        // The cap counts everything already in the list, so a list passed in with three entries
        // gains at most two.
        if (!analysisReader.closed && results.size() < 5) {
            String string = cursor.getString(0);
            if (analysisReader.pathExists(string)) {
                NamedFileEntry entry = new NamedFileEntry(string);
                results.add(entry);
            }
        }
    }
}
