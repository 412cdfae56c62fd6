/*
 * Opens the delete confirmation for the built file list, using the fragment's activity as it is
 * when the task runs. DirLoadCallback then updates the fragment, but only when the delete is
 * reported done.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.app.Activity;

import com.android.easy.analysis.ui.detail.DeleteHelper;

import java.util.List;

class ShowDirResultTask implements Runnable {
    final LoadDirTask task;
    final List list;

    ShowDirResultTask(LoadDirTask task, List list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        Activity activity = task.fragment.getActivity();
        DirLoadCallback deleteResultListener = new DirLoadCallback(this);
        DeleteHelper deleteHelper = new DeleteHelper(deleteResultListener);
        deleteHelper.confirmDelete(activity, list);
    }

}
