/*
 * Runs in the background after removeChecked. It deletes every child still flagged checked from
 * each list in childrenByGroup. It then posts a zero summary, when a listener is set, and a full
 * refresh to the main thread.
 */
package com.android.easy.analysis.ui.detail.adapter;

import com.android.easy.analysis.category.summary.CardInfo;
import com.android.easy.analysis.category.summary.ScanItem;
import com.android.easy.analysis.util.CommonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

class RemoveSelectedTask implements Runnable {
	final ExpandableResultAdapter adapter;
	
	RemoveSelectedTask(ExpandableResultAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		Set<CardInfo> keys = adapter.childrenByGroup.keySet();
		if (keys != null) {
			for (CardInfo key : keys) {
				List<ScanItem> children = adapter.childrenByGroup.get(key);
				// Removing through the iterator allows deletion during the loop without a
				// ConcurrentModificationException.
				Iterator<ScanItem> iterator = children.iterator();
				while (iterator.hasNext()) {
					ScanItem item = iterator.next();
					if (item.checked) {
						iterator.remove();
					}
				}
			}
		}
		if (adapter.listener != null) {
			// removeChecked has already zeroed the counts, so the listener gets (0, 0) directly
			// instead of recomputed totals.
			CommonUtils.postOnMainThread(new SummaryResetCallback(this));
		}
		CommonUtils.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
}
