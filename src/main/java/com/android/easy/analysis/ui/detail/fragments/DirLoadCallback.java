package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.detail.DeleteHelper;

import java.util.List;

class DirLoadCallback implements DeleteHelper.DeleteResultListener {

    final ShowDirResultTask task;

    DirLoadCallback(ShowDirResultTask showDirResultTask) {
        this.task = showDirResultTask;

    }

    @Override
    public void onDeleteResult(boolean cleaned, List<FileEntry> files) {
        // Nothing changes when the delete was not done. On success, the engine is notified without
        // a callback, the cleaned size is reported, the deleted rows are dropped, the loading view
        // is hidden and the button reset.
        if(cleaned){
            AnalysisManager.getInstance().notifyFilesDeleted(files, null);
            AnalysisManager.getInstance().removeDeletedFiles(files);
            task.task.fragment.setCleanedResult(task.task.fragment.pendingCleanedSize);
            task.task.fragment.adapter.removeSelected();
            task.task.fragment.mLoadingViewRl.setVisibility(View.GONE);
            task.task.fragment.updateActionButton(0L);
        }
    }

}
