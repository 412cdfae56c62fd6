/*
 * Handles a tap on a device row. When the row was created with openOnClick true, it opens the
 * single-device analysis screen for the row's path and reports the click with that path and
 * "sdcard_click"; otherwise the tap is ignored.
 */
package com.android.easy.analysis.ui.home.devices;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.AnalysisSingleCardActivity;

class DeviceItemClickListener implements View.OnClickListener {
    final DeviceItem item;
    final boolean openOnClick;
    final Context context;

    DeviceItemClickListener(DeviceItem itemIn, boolean openOnClickIn, Context contextIn) {
        item = itemIn;
        openOnClick = openOnClickIn;
        context = contextIn;
    }

    public void onClick(View view) {
        if (openOnClick) {

            // The cast needs the context given to createView to be an Activity.
            AnalysisSingleCardActivity.start((Activity) context, item.path);
            EventReporter.trackClickFrom(item.path, "sdcard_click");
        }
    }
}
