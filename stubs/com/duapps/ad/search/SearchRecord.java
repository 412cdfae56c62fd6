// Stand-in for the DU search SDK's com.duapps.ad.search.SearchRecord: one saved search (the query
// text and when it was last searched).
package com.duapps.ad.search;

public class SearchRecord {
    public final String word;
    public final long time;

    public SearchRecord(String word, long time) {
        this.word = word;
        this.time = time;
    }

    @Override
    public String toString() {
        return word;
    }
}
