package com.duapps.ad.search;

import android.view.View;

/**
 * Tapping the clear area empties the input.
 */
class ClearAreaClickListener implements View.OnClickListener {

    final DuSearchView searchView;

    ClearAreaClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.clearInput();
    }
}
