/*
 * Handles the close icon of the permission dialog: it dismisses the dialog and clears
 * settingsOpened, so ExitConfirmDismissListener goes on to show the exit confirmation.
 */
package com.android.easy.analysis.ui.home.guide;

import android.content.DialogInterface;

class PermissionDeclineListener implements DialogInterface.OnClickListener {
    final UsageAccessGuide guide;

    PermissionDeclineListener(UsageAccessGuide guideIn) {
        guide = guideIn;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        guide.settingsOpened = false;
    }

}
