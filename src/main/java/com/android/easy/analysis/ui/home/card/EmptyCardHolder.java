package com.android.easy.analysis.ui.home.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder with no card layout of its own.
 */
public class EmptyCardHolder extends RecyclerView.ViewHolder {

    protected EmptyCardHolder(View itemView) {
        // The base ViewHolder rejects a null item view.
        super(itemView);
    }
}
