/*
 * Passes events from the ad fragment to the search activity. A clicked word opens a web search,
 * and a lost connection swaps the container content for the no-network fragment.
 */
package com.duapps.ad.search;

import com.dianxinos.ads.res.R;
import com.duapps.ad.search.fragment.AdFragment;
import com.duapps.ad.search.fragment.NoNetFragment;

class AdFragmentListener implements AdFragment.FileEventListener {

    final SearchFragmentActivity activity;

    AdFragmentListener(SearchFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWordClick(String url) {
        // Enter way 2 is the value every search path in the activity passes to openWebSearch.
        activity.openWebSearch(url, 2);
    }

    @Override
    public void onNoNetwork() {
        NoNetFragment noNetFragment = (NoNetFragment)
                activity.fragmentManager.findFragmentByTag("noNetFragment");
        // An existing tagged instance is reused, and the replace is skipped while it is attached,
        // so repeated callbacks don't queue duplicate transactions.
        if (noNetFragment == null) {
            noNetFragment = new NoNetFragment();
        }
        if (!noNetFragment.isAdded()) {
            activity.fragmentManager.beginTransaction()
             .replace(R.id.container, noNetFragment, "noNetFragment").commitAllowingStateLoss();
        }
    }
}
