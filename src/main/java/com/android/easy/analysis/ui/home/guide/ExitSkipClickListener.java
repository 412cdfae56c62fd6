/*
 * Handles the "not open" choice on the exit confirmation: it closes the dialog, clears canRemind
 * so the permission dialog does not reopen, and reports a refusal to the guide's callback.
 */
package com.android.easy.analysis.ui.home.guide;

import android.app.Activity;
import android.content.DialogInterface;

import com.duapps.ad.base.u;

class ExitSkipClickListener implements DialogInterface.OnClickListener {
    final boolean fromCheck;
    final Activity activity;
    final UsageAccessGuide guide;

    ExitSkipClickListener(UsageAccessGuide guideIn, boolean fromCheckIn, Activity activityIn) {
        guide = guideIn;
        fromCheck = fromCheckIn;
        activity = activityIn;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        guide.canRemind = false;
        // Only when fromCheck is true is the count from u.N increased by one and written back with
        // u.x; showIfNeeded and shouldGuide compare that count with 3.
        if (fromCheck) {
            int count = u.N(activity);
            u.x(activity, count + 1);
        }
        if (guide.callback != null) {
            // The callback gets false for granted and this listener's fromCheck as its remindAgain
            // argument.
            guide.callback.onResult(false, fromCheck);
        }
    }
}
