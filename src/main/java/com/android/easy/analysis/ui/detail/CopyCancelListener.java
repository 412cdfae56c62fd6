/*
 * Cancel handler for the copy progress dialog: closing the dialog also cancels the copy task that
 * the owning CopyManager holds.
 */
package com.android.easy.analysis.ui.detail;

import android.content.DialogInterface;

class CopyCancelListener implements DialogInterface.OnCancelListener {
    final CopyFileTask copyTask;

    CopyCancelListener(CopyFileTask task) {
        this.copyTask = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        copyTask.copyManager.task.cancelTask();
    }
}
