/*
 * Shows the group's title and subtitle in a dialog when the subtitle is tapped.
 */
package com.android.easy.analysis.ui.detail.adapter;

import android.view.View;

import com.android.easy.analysis.category.summary.CardInfo;

class GroupInfoClickListener implements View.OnClickListener {
	final ExpandableResultAdapter adapter;
	final CardInfo group;

	GroupInfoClickListener(ExpandableResultAdapter adapter,CardInfo group) {
		this.adapter = adapter;
		this.group = group;
	}
	
	@Override
	public void onClick(View v) {
		// The group title becomes the dialog title and the subtitle becomes its message.
		adapter.showConfirmDialog(group.text,group.subtitle);
	}
}
