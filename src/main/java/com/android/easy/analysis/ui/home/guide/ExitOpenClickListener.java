/*
 * Handles the "open" choice on the exit confirmation: it closes that dialog and sets canRemind, so
 * PermissionDismissListener reopens the permission dialog.
 */
package com.android.easy.analysis.ui.home.guide;

import android.content.DialogInterface;

class ExitOpenClickListener implements DialogInterface.OnClickListener {
    final UsageAccessGuide guide;

    ExitOpenClickListener(UsageAccessGuide guideIn) {
        guide = guideIn;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        guide.canRemind = true;
    }
}
