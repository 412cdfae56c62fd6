/*
 * Links one grid checkbox to its adapter position: each change flips the adapter's stored state
 * for that position, ignoring the new isChecked value, then notifies the item-checked listener if
 * one is set.
 */
package com.android.easy.analysis.photosliming.adapter;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final PhotoGridAdapter adapter;
    final int position;

    CheckedChangeListener(PhotoGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.toggleChecked(position);
        if (adapter.listener != null) {
            adapter.listener.onItemChecked(position);
        }
    }
}
