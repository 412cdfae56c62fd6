package com.android.easy.analysis.ui.detail;

import android.content.DialogInterface;

import com.android.easy.analysis.ui.dialog.OverwriteDialog;

class SkipClickListener implements DialogInterface.OnClickListener {
    final OverwriteDialog dialog;
    final CopyFileTask task;

    SkipClickListener(CopyFileTask task2, OverwriteDialog dialog1) {
        this.task = task2;
        this.dialog = dialog1;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        dialog1.dismiss();
        // If the manager no longer holds a task, the choice is dropped and nothing resumes. The
        // dialog's apply-to-all setting is passed along with the skip choice.
        if (task.copyManager.task != null) {
            task.setSkipAll(true, this.dialog.isApplyToAll());
            task.copyManager.task.resumeTask();
        }

    }
}
