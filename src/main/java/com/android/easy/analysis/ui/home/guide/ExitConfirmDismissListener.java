/*
 * Runs when the usage-access permission dialog closes and shows the exit confirmation unless
 * settings were opened. OpenSettingsClickListener sets settingsOpened to true and
 * PermissionDeclineListener sets it to false, so that flag decides which path follows.
 */
package com.android.easy.analysis.ui.home.guide;

import android.app.Activity;
import android.content.DialogInterface;

class ExitConfirmDismissListener implements DialogInterface.OnDismissListener {

    final UsageAccessGuide guide;
    final Activity activity;
    final boolean fromCheck;

    ExitConfirmDismissListener(UsageAccessGuide guideIn, Activity activityIn, boolean fromCheckIn) {
        guide = guideIn;
        activity = activityIn;
        fromCheck = fromCheckIn;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        if (!guide.settingsOpened) {
            guide.showExitConfirm(activity, fromCheck);
        }
    }

}
