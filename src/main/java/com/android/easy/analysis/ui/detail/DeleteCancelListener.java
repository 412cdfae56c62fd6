/*
 * Cancel handler for the delete progress dialog: it dismisses the dialog and cancels the
 * PausableTask that DeleteHelper.executeDelete stored last.
 */
package com.android.easy.analysis.ui.detail;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnCancelListener {
    final DeleteHelper helper;

    DeleteCancelListener(DeleteHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.helper.task.cancelTask();
    }
}
