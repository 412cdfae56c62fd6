package com.duapps.ad.search;

/**
 * Tapping a suggestion searches for it, as tapping a saved record does.
 */
class MySearchItemClickListener extends RecordItemClickListener {

    MySearchItemClickListener(DuSearchView searchView) {
        super(searchView);
    }
}
