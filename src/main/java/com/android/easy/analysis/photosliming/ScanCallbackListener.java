/*
 * Receives the answer to a document-tree access request and steers the paused scan. A null uri
 * cancels the task and closes the progress dialog, and any other uri resumes the task. Nothing
 * happens when there is no scan task.
 */
package com.android.easy.analysis.photosliming;

import android.net.Uri;

import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;

class ScanCallbackListener implements DocumentTreeAccess.TreeSelectionListener {

    final PhotoListActivity activity;

    ScanCallbackListener(PhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTreeSelected(Uri uri) {
        if (activity.scanTask != null) {
            if (uri == null) {
                activity.scanTask.cancelTask();
                if (activity.progressDialog != null) {
                    activity.progressDialog.cancel();
                }
            } else {
                activity.scanTask.resumeTask();
            }
        }
    }
}
