package com.android.easy.analysis.ui.base;

import android.view.View;

/**
 * Tells the adapter's listener which child row was tapped.
 */
class ChildClickListener implements View.OnClickListener {
    final RecyclerAdapterBase adapter;
    final int position;
    final RecyclerAdapterBase.ChildHolder child;

    ChildClickListener(RecyclerAdapterBase adapter, int position, RecyclerAdapterBase.ChildHolder child) {
        this.adapter = adapter;
        this.position = position;
        this.child = child;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onChildClick(position, child, ((RecyclerAdapterBase.ChildItem) child).data);
        }
    }
}
