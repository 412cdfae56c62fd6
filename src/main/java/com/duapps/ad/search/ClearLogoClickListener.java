package com.duapps.ad.search;

import android.view.View;

/**
 * Tapping the clear icon empties the input.
 */
class ClearLogoClickListener implements View.OnClickListener {

    final DuSearchView searchView;

    ClearLogoClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.clearInput();
    }
}
