/*
 * Handles the cancel button of the tree-access dialog. It dismisses the dialog and then, if a
 * callback was given, calls onTreeSelected with null instead of a selected tree.
 */
package com.android.easy.analysis.ui.base;

import android.content.DialogInterface;

import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AbsBaseActivity activity;
    final DocumentTreeAccess.TreeSelectionListener callback;

    CancelClickListener(AbsBaseActivity activity, DocumentTreeAccess.TreeSelectionListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onTreeSelected(null);
        }
    }
}
