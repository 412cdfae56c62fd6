package com.android.easy.analysis.ui.base;

import android.view.View;

/**
 * A tap on the floating header acts on the group it shows, as a tap on that group's row would.
 */
class StickyClickListener implements View.OnClickListener {
    final RecyclerAdapterBase adapter;
    final RecyclerAdapterBase.GroupHolder group;

    StickyClickListener(RecyclerAdapterBase adapter, RecyclerAdapterBase.GroupHolder group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        new GroupClickListener(adapter, group, adapter.items.indexOf(group)).onClick(v);
        adapter.updateSticky();
    }
}
