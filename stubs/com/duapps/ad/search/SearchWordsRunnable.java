// Stand-in for the DU search SDK's com.duapps.ad.search.SearchWordsRunnable, which fetched online
// suggestions for the typed word: without the SDK's suggestion server it hands the local records
// back to the search bar on the main thread, if the word is still the one being typed.
package com.duapps.ad.search;

import android.net.Uri;

import java.util.List;

public class SearchWordsRunnable implements Runnable {
    private final DuSearchView searchView;
    private final String encodedWord;
    private final List<SearchRecord> localRecords;

    public SearchWordsRunnable(DuSearchView searchView, String encodedWord, List<SearchRecord> localRecords) {
        this.searchView = searchView;
        this.encodedWord = encodedWord;
        this.localRecords = localRecords;
    }

    @Override
    public void run() {
        searchView.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String query = searchView.currentQuery;
                if (!searchView.showingRecords && query != null && encodedWord.equals(Uri.encode(query))) {
                    searchView.mySearchAdapter.addItems(localRecords, query);
                }
            }
        });
    }
}
