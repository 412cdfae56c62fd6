package com.duapps.ad.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a saved record deletes it and refreshes the list.
 */
class RecordLongClickListener implements AdapterView.OnItemLongClickListener {

    final DuSearchView searchView;

    RecordLongClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SearchRecord record = (SearchRecord) parent.getItemAtPosition(position);
        searchView.recordStore.deleteRecord(record.word);
        searchView.records = searchView.recordStore.getAllRecords();
        searchView.recordsAdapter.setData(searchView.records);
        return true;
    }
}
