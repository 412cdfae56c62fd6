/*
 * Background step of the delete flow. It collects the selected items' preloaded files, which may
 * wait on preloading, then posts ShowFilesTask to the main thread for confirmation.
 */
package com.android.easy.analysis.ui.detail.fragments;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.util.CommonUtils;

import java.util.List;
import java.util.Map;

class ShowResultsTask implements Runnable {
    final SuspectedCacheFileListFragment fragment;
    final Map results;

    ShowResultsTask(SuspectedCacheFileListFragment fragment, Map results) {
        this.fragment = fragment;
        this.results = results;
    }

    @Override
    public void run() {
        List<FileEntry> files = fragment.collectSelectedFiles(results);
        CommonUtils.postOnMainThread(new ShowFilesTask(this, files));
    }
}
