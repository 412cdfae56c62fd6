package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.detail.DeleteHelper;

import java.util.List;

class CleanupCallback implements DeleteHelper.DeleteResultListener {
    final ShowFilesTask task;

    CleanupCallback(ShowFilesTask task) {
        this.task = task;
    }

    @Override
    public void onDeleteResult(boolean success, List<FileEntry> files) {
        // On success, reports the deleted files and the cleaned size, removes the selected rows
        // and resets the button to disabled. On failure nothing changes.
        if (success) {
            AnalysisManager.getInstance().notifyFilesDeleted(files, null);
            task.task.fragment.setCleanedResult(task.task.fragment.pendingCleanedSize);
            task.task.fragment.adapter.removeSelected();
            task.task.fragment.mLoadingViewRl.setVisibility(View.GONE);
            task.task.fragment.updateActionButton(0);
        }
    }
}
