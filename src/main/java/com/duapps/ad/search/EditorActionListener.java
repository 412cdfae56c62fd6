package com.duapps.ad.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key acts as a tap on the search icon.
 */
class EditorActionListener implements TextView.OnEditorActionListener {

    final DuSearchView searchView;

    EditorActionListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchView.searchLogo.performClick();
            return true;
        }
        return false;
    }
}
