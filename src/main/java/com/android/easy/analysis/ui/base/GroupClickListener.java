package com.android.easy.analysis.ui.base;

import android.view.View;

/**
 * A tap on a group row collapses an expanded group or expands a collapsed one, then tells the
 * adapter's listener.
 */
class GroupClickListener implements View.OnClickListener {
    final RecyclerAdapterBase adapter;
    final RecyclerAdapterBase.GroupHolder group;
    final int position;

    GroupClickListener(RecyclerAdapterBase adapter, RecyclerAdapterBase.GroupHolder group, int position) {
        this.adapter = adapter;
        this.group = group;
        this.position = position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        RecyclerAdapterBase.GroupItem groupItem = (RecyclerAdapterBase.GroupItem) group;
        if (groupItem.expanded) {
            adapter.collapseGroup(groupItem);
        } else {
            adapter.expandGroup(groupItem);
        }
        if (adapter.listener != null) {
            adapter.listener.onGroupClick(position, group, groupItem.data);
        }
    }
}
