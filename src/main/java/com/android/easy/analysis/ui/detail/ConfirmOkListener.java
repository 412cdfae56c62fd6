/*
 * OK-button handler for the delete confirmation sheet: it closes the sheet and starts the
 * deletion, with a progress dialog, through DeleteHelper.executeDelete.
 */
package com.android.easy.analysis.ui.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.List;

import com.android.easy.analysis.filesystem.FileEntry;

class ConfirmOkListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final List<FileEntry> entries;
    final DeleteHelper helper;

    ConfirmOkListener(DeleteHelper helper, Activity activity, List<FileEntry> list) {
        this.helper = helper;
        this.activity = activity;
        this.entries = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Dialog) dialog).setOnDismissListener(null);
        // The dismiss listener is cleared just before this, so closing the sheet cannot run
        // DismissFinishListener and possibly finish the activity before the delete starts.
        dialog.dismiss();
        this.helper.executeDelete(this.activity, this.entries, true);
    }
}
