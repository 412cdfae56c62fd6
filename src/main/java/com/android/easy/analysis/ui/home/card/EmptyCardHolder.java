package com.android.easy.analysis.ui.home.card;

import android.support.v7.widget.RecyclerView;

/**
 * Holder with no card layout of its own.
 */
public class EmptyCardHolder extends RecyclerView.ViewHolder {

    protected EmptyCardHolder() {
        // No item view is passed to the base ViewHolder.
        super(null);
    }
}
