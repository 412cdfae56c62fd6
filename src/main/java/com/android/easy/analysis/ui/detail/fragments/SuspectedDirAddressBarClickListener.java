/*
 * Routes address bar clicks in SuspectedCacheDirListFragment to its static goToLevel with the
 * clicked index and the current scroll position, logging each click first.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import com.android.easy.analysis.ui.view.AdvancedAddressBar;
import com.android.easy.analysis.util.Logger;

/**
 * Navigates back to the clicked level of the address bar.
 */
class SuspectedDirAddressBarClickListener implements AdvancedAddressBar.OnAddressClickListener {
    final SuspectedCacheDirListFragment fragment;

    SuspectedDirAddressBarClickListener(SuspectedCacheDirListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddressClick(View view, int index, int count) {
        Logger.info("analysisDir",
                "" + " onclick address bar index = " + index + " , count = " + count);
        // The last segment (index count-1) is ignored; for example, with count 3 only clicks on
        // indices 0 and 1 call goToLevel.
        if (index < count - 1) {
            SuspectedCacheDirListFragment.goToLevel(fragment, index, fragment.getScrollPosition());
        }
    }
}
