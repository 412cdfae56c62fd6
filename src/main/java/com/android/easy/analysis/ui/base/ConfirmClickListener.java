/*
 * Handles the select button of the tree-access dialog. It dismisses the dialog first, then passes
 * the activity and the callback unchanged to DocumentTreeAccess.requestTreeAccess, which carries
 * on the selection.
 */
package com.android.easy.analysis.ui.base;

import android.content.DialogInterface;

import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final AbsBaseActivity activity;
    final DocumentTreeAccess.TreeSelectionListener callback;

    ConfirmClickListener(AbsBaseActivity activity, DocumentTreeAccess.TreeSelectionListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DocumentTreeAccess.requestTreeAccess(activity, callback);
    }
}
