/*
 * Handles the folder pick that follows a permission pause. A null URI cancels the copy task and
 * its progress dialog, and any other URI resumes the task so the stalled file is retried. If no
 * task has been started, it does nothing.
 */
package com.android.easy.analysis.ui.detail;

import android.net.Uri;

import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;

class UriPickedListener implements DocumentTreeAccess.TreeSelectionListener {
    final CopyManager copyManager;

    UriPickedListener(CopyManager manager) {
        this.copyManager = manager;
    }

    @Override
    public void onTreeSelected(Uri treeUri) {
        if (copyManager.task != null) {
            if (treeUri == null) {
                copyManager.task.cancelTask();
                if (copyManager.progressDialog != null) {
                    copyManager.progressDialog.cancel();
                }
            } else {
                copyManager.task.resumeTask();
            }
        }
    }
}
