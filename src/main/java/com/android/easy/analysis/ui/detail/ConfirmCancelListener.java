/*
 * Cancel-button handler for the delete confirmation sheet; it only dismisses, leaving the sheet's
 * dismiss listener in place.
 */
package com.android.easy.analysis.ui.detail;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final DeleteHelper helper;

    ConfirmCancelListener(DeleteHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
