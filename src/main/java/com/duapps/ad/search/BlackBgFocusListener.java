/*
 * Shows the black background overlay while the search bar has focus and hides it otherwise, and
 * does nothing when the layout has no such view.
 */
package com.duapps.ad.search;

import android.view.View;

import com.dianxinos.ads.res.R;

class BlackBgFocusListener implements DuSearchView.OnSearchBarFocusListener {

    final SearchFragmentActivity activity;

    BlackBgFocusListener(SearchFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        if (activity.findViewById(R.id.black_bg) != null) {
            if (hasFocus) {
                activity.findViewById(R.id.black_bg).setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the overlay's space in the layout.
                activity.findViewById(R.id.black_bg).setVisibility(View.INVISIBLE);
            }
        }
    }
}
