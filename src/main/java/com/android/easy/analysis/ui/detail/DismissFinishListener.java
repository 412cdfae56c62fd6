/*
 * Dismiss handler for the delete confirmation sheet: it finishes the activity when
 * CommonUtils.shouldFinishOnDismiss says so. The OK handler removes this listener before
 * dismissing, so the delete can proceed.
 */
package com.android.easy.analysis.ui.detail;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.easy.analysis.util.CommonUtils;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    final Activity activity;
    final DeleteHelper helper;

    DismissFinishListener(DeleteHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (CommonUtils.shouldFinishOnDismiss(this.activity)) {
            this.activity.finish();
        }

    }
}
