/*
 * Forwards a select-none toolbar tap to the fragment and returns false, so the click is not marked
 * as consumed.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.MenuItem;

class SelectNoneClickListener implements MenuItem.OnMenuItemClickListener {
    final DetailListFragment fragment;

    SelectNoneClickListener(DetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        fragment.onSelectNoneClicked();
        return false;
    }
}
