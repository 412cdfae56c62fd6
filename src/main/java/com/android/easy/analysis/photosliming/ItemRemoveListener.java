/*
 * Dialog button handler bound to one list position: starts compression for that position on the
 * activity, then cancels the dialog.
 */
package com.android.easy.analysis.photosliming;

import android.content.DialogInterface;

class ItemRemoveListener implements DialogInterface.OnClickListener {

    final PhotoListActivity activity;
    final int position;

    ItemRemoveListener(PhotoListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startCompress(position);
        dialog.cancel();
    }

}
