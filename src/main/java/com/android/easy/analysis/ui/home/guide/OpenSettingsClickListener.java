/*
 * Handles the button in the permission dialog. It closes the dialog and marks settings as opened,
 * so ExitConfirmDismissListener skips the exit prompt. It then opens the system usage-access
 * settings screen and shows a floating hint toast over it.
 */
package com.android.easy.analysis.ui.home.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.duapps.ad.base.u;

class OpenSettingsClickListener implements View.OnClickListener {
    final Dialog dialog;
    final boolean fromCheck;
    final Activity activity;
    final UsageAccessGuide guide;

    OpenSettingsClickListener(UsageAccessGuide guideIn, Dialog dialogIn, boolean fromCheckIn, Activity activityIn) {
        guide = guideIn;
        dialog = dialogIn;
        fromCheck = fromCheckIn;
        activity = activityIn;
    }

    public void onClick(View view) {
        dialog.dismiss();
        guide.settingsOpened = true;
        // Same rule as ExitSkipClickListener: only check-triggered prompts add one to the count
        // from u.N.
        if (fromCheck) {
            int count = u.N(activity);
            u.x(activity, count + 1);
        }
        // If starting the settings screen throws, the exception is printed and the toast is still
        // shown.
        try {
            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        guide.showFloatToast(activity);
        // dismissToast later passes this value to the callback as remindAgain.
        guide.remindAgain = fromCheck;
    }

}
