/*
 * Handles taps on one child's checkbox. It passes the child, its group holder and its index within
 * the group to the adapter, which toggles the child and updates the group totals.
 */
package com.android.easy.analysis.ui.detail.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.android.easy.analysis.category.summary.ScanItem;
import com.android.easy.analysis.ui.base.RecyclerAdapterBase;

class ItemCheckListener implements View.OnClickListener {
	final ExpandableResultAdapter adapter;
	final ScanItem child;
	/**
	 * This is the index within the group that bindChild computed, not the adapter position. It is
	 * the key used in checkedChildren.
	 */
	final int position;
	final RecyclerAdapterBase.ChildHolder holder;

	ItemCheckListener(ExpandableResultAdapter adapter,ScanItem child,RecyclerAdapterBase.ChildHolder holder,int position) {
		this.adapter = adapter;
		this.child = child;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		// The box is set to the opposite of the current flag before the adapter flips the flag, so
		// both end in the same state.
		checkBox.setChecked(!child.checked);
		adapter.onChildCheckChanged(holder,child,position);
		
	}
}
