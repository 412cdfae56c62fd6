package com.duapps.ad.search;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Runs a search for the typed text: the text is saved as a record, the engine's URL for it is
 * handed to the search item listener, and the search bar is left.
 */
class SearchLogoClickListener implements View.OnClickListener {

    final DuSearchView searchView;

    SearchLogoClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        String text = searchView.searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        searchView.recordStore.addRecord(text);
        String url = searchView.buildSearchUrl(Uri.encode(text));
        if (searchView.onSearchItemClickListener != null) {
            searchView.onSearchItemClickListener.onItemClick(url);
        }
        searchView.searching = false;
        searchView.searchEdit.clearFocus();
    }
}
