/*
 * Passes the folder of a tapped row to the adapter's OnItemClickListener.
 */
package com.android.easy.analysis.ui.detail.adapter;

import android.view.View;

import com.android.easy.analysis.category.summary.GarbageCard;

class CmsPathClickListener implements View.OnClickListener {
    final CmsPathAdapter adapter;
    final GarbageCard.GarbageFolder item;

    CmsPathClickListener(CmsPathAdapter adapter, GarbageCard.GarbageFolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The listener is read when the tap happens, not when the row is bound. The adapter only
        // attaches this class while that listener is non-null.
        adapter.listener.onItemClick(item);
    }
}
