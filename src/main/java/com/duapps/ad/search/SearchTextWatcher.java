package com.duapps.ad.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * While the input has focus, each change switches between the records (empty input) and the
 * matching suggestions.
 */
class SearchTextWatcher implements TextWatcher {

    final DuSearchView searchView;

    SearchTextWatcher(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (searchView.searchEdit.isFocused()) {
            searchView.setSearchFocusedInternal(true);
        }
    }
}
