/*
 * When the dialog is cancelled, closes it, stops the activity's scan task and clears the current
 * selection.
 */
package com.android.easy.analysis.photosliming;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {

    final PhotoListActivity activity;

    CancelDialogListener(PhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.scanTask.cancelTask();
        activity.selectNone();
    }

}
