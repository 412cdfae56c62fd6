/*
 * Forwards a select-all toolbar tap to the fragment and returns false, so the click is not marked
 * as consumed.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.MenuItem;

class SelectAllClickListener implements MenuItem.OnMenuItemClickListener {
    final DetailListFragment fragment;

    SelectAllClickListener(DetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        fragment.onSelectAllClicked();
        return false;
    }
}
