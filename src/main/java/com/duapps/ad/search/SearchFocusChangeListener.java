package com.duapps.ad.search;

import android.view.View;

/**
 * Focus on the input enters the search bar; losing it hides the lists and the keyboard. Searching
 * stays set after the focus is lost, until Back (handleBack) or a search ends it.
 */
class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final DuSearchView searchView;

    SearchFocusChangeListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            searchView.searching = true;
        }
        if (searchView.onSearchBarFocusListener != null) {
            searchView.onSearchBarFocusListener.onFocusChanged(hasFocus);
        }
        searchView.setSearchFocusedInternal(hasFocus);
    }
}
