/*
 * Passes a long press on a row to the adapter's long-click listener, with the row view and the
 * holder's current layout position.
 */
package com.android.easy.analysis.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final AbsBaseAdapter adapter;
    final RecyclerView.ViewHolder holder;

    ItemLongClickListener(AbsBaseAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickListener != null) {
            adapter.itemLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
        }
        // The long press is always consumed, even with no listener, so no ordinary click follows
        // it.
        return true;
    }
}
