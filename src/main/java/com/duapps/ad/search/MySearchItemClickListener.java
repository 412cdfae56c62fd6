package com.duapps.ad.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a suggestion searches for it.
 */
class MySearchItemClickListener implements AdapterView.OnItemClickListener {

    final DuSearchView searchView;

    MySearchItemClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchRecord record = (SearchRecord) parent.getItemAtPosition(position);
        searchView.searchEdit.setText(record.word);
        searchView.searchLogo.performClick();
    }
}
