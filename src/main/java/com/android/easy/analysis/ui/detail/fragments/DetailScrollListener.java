/*
 * Relays each scroll of the detail list to the fragment's onListScrolled, after the base listener
 * has run, with the horizontal and vertical deltas.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.support.v7.widget.RecyclerView;

class DetailScrollListener extends RecyclerView.OnScrollListener {
    final DetailListFragment fragment;

    DetailScrollListener(DetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        fragment.onListScrolled(dx, dy);
    }
}
