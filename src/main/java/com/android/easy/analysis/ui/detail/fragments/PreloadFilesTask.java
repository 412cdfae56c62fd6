/*
 * Background job that fetches a path's child entries from AnalysisManager and stores them in the
 * fragment's filesByPath. It then decrements pendingTasks, which lets collectSelectedFiles tell
 * when preloading is done.
 */
package com.android.easy.analysis.ui.detail.fragments;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.filesystem.FileEntry;

import java.util.List;

class PreloadFilesTask implements Runnable {
    final SuspectedCacheFileListFragment fragment;
    final String path;

    PreloadFilesTask(SuspectedCacheFileListFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void run() {
        List<FileEntry> entries = AnalysisManager.getInstance()
                .getChildren(path);
        fragment.filesByPath.put(path, entries);
        fragment.pendingTasks.decrementAndGet();
    }
}
