/*
 * Confirms the compress dialog: passes the chosen quality to the activity, closes the dialog, then
 * reports the choice as a click event.
 */
package com.android.easy.analysis.photosliming;

import android.content.DialogInterface;

import com.android.easy.analysis.statistics.EventReporter;

class CompressConfirmListener implements DialogInterface.OnClickListener {

    final PhotoListActivity activity;
    final CompressConfirmDialog dialog;

    CompressConfirmListener(PhotoListActivity activity, CompressConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        activity.confirmCompress(dialog.getQuality());
        dlg.cancel();
        if (activity.paths != null) {
            int quality = dialog.getQuality();
            // Quality 0 is reported as high quality and 1 as low quality, with the activity's
            // first path as the click source; any other value is not reported.
            if (quality == 0) {
                EventReporter.trackClickFrom(activity.paths[0], "photofit_highquality");
            } else if (quality == 1) {
                EventReporter.trackClickFrom(activity.paths[0], "photofit_lowquality");
            }
        }
    }

}
