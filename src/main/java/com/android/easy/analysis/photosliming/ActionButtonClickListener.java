/*
 * Forwards taps on the action button to the activity's onClickActionBtn; the ButterKnife
 * debouncing base ignores repeated clicks before the next frame.
 */
package com.android.easy.analysis.photosliming;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ActionButtonClickListener extends DebouncingOnClickListener {
    final PhotoListActivity_ViewBinding binding;
    final PhotoListActivity activity;

    ActionButtonClickListener(PhotoListActivity_ViewBinding binding, PhotoListActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClickActionBtn();
    }

}
