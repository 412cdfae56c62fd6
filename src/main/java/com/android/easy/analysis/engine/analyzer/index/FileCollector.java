/*
 * Cursor callback that turns each row's first column into a NamedFileEntry and appends it to the
 * caller's list. It skips every row once the AnalysisReader is closed, and any row whose path no
 * longer exists on disk.
 */
package com.android.easy.analysis.engine.analyzer.index;

import android.database.Cursor;

import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.filesystem.NamedFileEntry;

import java.util.List;

class FileCollector implements FileDbHelper.CursorCallback {
    final AnalysisReader analysisReader;
    final List results;

    FileCollector(AnalysisReader reader, List list) {
        analysisReader = reader;
        results = list;
    }

    @Override
    public void onFirst(Cursor cursor) {
    }

    @Override
    public void onRow(Cursor cursor) {
        if (!analysisReader.closed) {
            String string = cursor.getString(0);
            // Index rows can outlive the files they describe, so only paths that still exist are
            // reported.
            if (analysisReader.pathExists(string)) {
                NamedFileEntry entry = new NamedFileEntry(string);
                results.add(entry);
            }
        }
    }
}
