/*
 * Menu callback that clears the activity's selection and returns false, leaving the click
 * unconsumed.
 */
package com.android.easy.analysis.photosliming;

import android.view.MenuItem;

class DeleteMenuListener implements MenuItem.OnMenuItemClickListener {

    final PhotoListActivity activity;

    DeleteMenuListener(PhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.selectNone();
        return false;
    }
}
