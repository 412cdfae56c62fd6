package com.duapps.ad.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a saved record searches for it.
 */
class RecordItemClickListener implements AdapterView.OnItemClickListener {

    final DuSearchView searchView;

    RecordItemClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchRecord record = (SearchRecord) parent.getItemAtPosition(position);
        searchView.searchEdit.setText(record.word);
        searchView.searchLogo.performClick();
    }
}
