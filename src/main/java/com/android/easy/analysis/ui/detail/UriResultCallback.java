/*
 * Receives the document-tree choice requested during a delete. A null Uri means no tree was
 * picked, so the paused delete is cancelled and, when progress is shown, its dialog is cancelled
 * too. Any other Uri resumes the delete.
 */
package com.android.easy.analysis.ui.detail;

import android.net.Uri;

import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;

class UriResultCallback implements DocumentTreeAccess.TreeSelectionListener {
    final boolean showProgress;
    final DeleteHelper helper;

    UriResultCallback(DeleteHelper helper, boolean showProgress) {
        this.helper = helper;
        this.showProgress = showProgress;
    }

    @Override
    public void onTreeSelected(Uri treeUri) {
        // Does nothing if no delete task has been started yet.
        if (helper.task != null) {
            if (treeUri == null) {
                helper.task.cancelTask();
                if (helper.progressDialog != null && this.showProgress) {
                    helper.progressDialog.cancel();
                }
            } else {
                helper.task.resumeTask();
            }
        }
    }
}
