/*
 * Background job from notifyFilesDeleted that removes the deleted entries from the manager's disk
 * tree and app usage report. It reads both fields when it runs, not when it is queued, so it
 * changes whatever components are current then and skips any that are null.
 */
package com.android.easy.analysis.engine.analyzer;

import com.android.easy.analysis.engine.analyzer.app.AppFrequencyAnalyzer;
import com.android.easy.analysis.engine.analyzer.tree.DiskScanner;
import com.android.easy.analysis.filesystem.FileEntry;

import java.util.List;

class ListUpdateTask implements Runnable {
    final AnalysisManager owner;
    final List files;

    ListUpdateTask(AnalysisManager owner, List<FileEntry> files) {
        this.owner = owner;
        this.files = files;
    }

    @Override
    public void run() {
        final DiskScanner tree = owner.fileTree;
        if (owner.fileTree != null && tree != null) {
            tree.removeEntries(files);
        }
        final AppFrequencyAnalyzer appAnalyzer = owner.appAnalyzer;
        if (owner.appAnalyzer != null && appAnalyzer != null) {
            appAnalyzer.removeFromReport(files);
        }
    }
}
