package com.android.easy.analysis.ui.base;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps the floating group header in step with the list while it scrolls.
 */
class StickyScrollListener extends RecyclerView.OnScrollListener {
    final RecyclerAdapterBase adapter;

    StickyScrollListener(RecyclerAdapterBase adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        adapter.onScrolled(dy);
    }
}
