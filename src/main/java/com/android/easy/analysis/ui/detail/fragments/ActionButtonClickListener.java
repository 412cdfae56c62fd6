/*
 * Handles throttled clicks on the fragment's clean button. It hands the adapter's current
 * selection to the fragment's delete flow and reports a delete event for the card.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.CardLoader;
import com.android.easy.analysis.ui.home.views.ThrottledClickListener;
import com.storage.space.es.diskanalyzer.R;

class ActionButtonClickListener extends ThrottledClickListener {
    final SuspectedCacheFileListFragment fragment;

    ActionButtonClickListener(SuspectedCacheFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        switch (v.getId()) {
            case R.id.analysis_action_btn:
                // postResults returns at once and collects files in the background, so the event
                // below is reported before the user confirms any delete.
                fragment.postResults(fragment.adapter.getSelectedMap());
                EventReporter.trackDelete(CardLoader.currentPath,
                        fragment.cardKey);
                break;
            default:
                break;
        }
    }
}
