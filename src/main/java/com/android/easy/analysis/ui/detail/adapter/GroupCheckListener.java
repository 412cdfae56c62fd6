/*
 * Handles taps on a group's checkbox. While a bulk job is running, the box is put back to the
 * group's state. Otherwise the tap flips group.selected and starts a background check-all or
 * uncheck-all of that group's children.
 */
package com.android.easy.analysis.ui.detail.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.android.easy.analysis.category.summary.CardInfo;

class GroupCheckListener implements View.OnClickListener {
	final ExpandableResultAdapter adapter;
	final CardInfo group;

	GroupCheckListener(ExpandableResultAdapter adapter,CardInfo group) {
		this.adapter = adapter;
		this.group = group;
	}
	
	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		// While another select-all or deselect-all runs, the click is undone.
		if (adapter.busy) {
			checkBox.setChecked(group.selected);
			return;
		}
        // The flag and the box are flipped before the job starts, so the row shows the new state
        // while the job runs in the background.
        group.selected = !group.selected;
        checkBox.setChecked(group.selected);
        if (group.selected) {
        	adapter.checkAllAsync(group,adapter.childrenByGroup.get(group));
        } else {
        	adapter.uncheckAllAsync(group,adapter.childrenByGroup.get(group));
        }
	}
}
