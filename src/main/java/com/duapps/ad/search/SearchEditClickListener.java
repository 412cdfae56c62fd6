package com.duapps.ad.search;

import android.view.View;

/**
 * Tapping the input (again) enters the search bar: records or suggestions show.
 */
class SearchEditClickListener implements View.OnClickListener {

    final DuSearchView searchView;

    SearchEditClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.searching = true;
        if (searchView.onSearchBarFocusListener != null) {
            searchView.onSearchBarFocusListener.onFocusChanged(true);
        }
        searchView.setSearchFocusedInternal(true);
    }
}
