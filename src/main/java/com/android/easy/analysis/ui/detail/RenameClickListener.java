/*
 * Rename button of the copy conflict prompt: it dismisses the prompt, records rename on the copy
 * task together with the prompt's apply-to-all state, and resumes the paused copy.
 */
package com.android.easy.analysis.ui.detail;

import android.content.DialogInterface;

import com.android.easy.analysis.ui.dialog.OverwriteDialog;

class RenameClickListener implements DialogInterface.OnClickListener {
    final OverwriteDialog dialog;
    final CopyFileTask task;

    RenameClickListener(CopyFileTask task, OverwriteDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // With no task in CopyManager, the choice is dropped and only the prompt closes.
        if (task.copyManager.task != null) {
            task.setRenameAll(true, this.dialog.isApplyToAll());
            task.copyManager.task.resumeTask();
        }

    }
}
