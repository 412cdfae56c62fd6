/*
 * Passes a row click on to the adapter's item click listener, with the row view and the holder's
 * current layout position.
 */
package com.android.easy.analysis.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final AbsBaseAdapter adapter;
    final RecyclerView.ViewHolder holder;

    ItemClickListener(AbsBaseAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so setting or clearing it on the adapter later still
        // takes effect.
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
        }
    }
}
