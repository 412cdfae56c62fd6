/*
 * Runs when the exit confirmation closes and reopens the permission dialog while canRemind is
 * true. ExitOpenClickListener sets that flag and ExitSkipClickListener clears it. Together with
 * ExitConfirmDismissListener, this alternates the two dialogs until the user opens settings or
 * skips.
 */
package com.android.easy.analysis.ui.home.guide;

import android.app.Activity;
import android.content.DialogInterface;

class PermissionDismissListener implements DialogInterface.OnDismissListener {
    final UsageAccessGuide guide;
    final Activity activity;
    final boolean fromCheck;

    PermissionDismissListener(UsageAccessGuide guideIn, Activity activityIn, boolean fromCheckIn) {
        guide = guideIn;
        activity = activityIn;
        fromCheck = fromCheckIn;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        if (guide.canRemind) {
            guide.showPermissionDialog(activity, fromCheck);
        }
    }

}
