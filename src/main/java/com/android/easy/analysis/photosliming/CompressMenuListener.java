/*
 * Menu callback that selects every item in the activity and returns false, so the click is not
 * marked as consumed.
 */
package com.android.easy.analysis.photosliming;

import android.view.MenuItem;

class CompressMenuListener implements MenuItem.OnMenuItemClickListener {

    final PhotoListActivity activity;

    CompressMenuListener(PhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.selectAll();
        return false;
    }

}
