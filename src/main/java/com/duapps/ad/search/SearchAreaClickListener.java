/*
 * Makes a tap anywhere in the search area act as a tap on the search logo, reusing its click
 * handling.
 */
package com.duapps.ad.search;

import android.view.View;

class SearchAreaClickListener implements View.OnClickListener {

    final DuSearchView searchView;

    SearchAreaClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.searchLogo.performClick();
    }
}
