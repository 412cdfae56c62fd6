/*
 * Main-thread step of the delete flow. It builds a DeleteHelper wired to CleanupCallback and asks
 * the user to confirm deleting the collected files in the fragment's activity.
 */
package com.android.easy.analysis.ui.detail.fragments;

import com.android.easy.analysis.ui.detail.DeleteHelper;

import java.util.List;

class ShowFilesTask implements Runnable {
    final ShowResultsTask task;
    final List files;

    ShowFilesTask(ShowResultsTask task, List files) {
        this.task = task;
        this.files = files;
    }

    @Override
    public void run() {
        DeleteHelper deleteHelper = new DeleteHelper(new CleanupCallback(this));
        deleteHelper.confirmDelete(task.fragment.getActivity(), files);
    }
}
