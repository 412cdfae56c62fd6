/*
 * Opens a web search for a URL chosen in the search bar's lists, passing enter way 2 like the
 * activity's other search paths.
 */
package com.duapps.ad.search;

import com.duapps.ad.base.LogUtil;

class SearchItemClickListener implements DuSearchView.OnSearchItemClickListener {

    final SearchFragmentActivity activity;

    SearchItemClickListener(SearchFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String url) {
        LogUtil.debug(SearchFragmentActivity.TAG, "onSearchItemClick");
        activity.openWebSearch(url, 2);
    }
}
