/*
 * Runs in the background to uncheck every child of one group. It then posts DeselectAllCallback to
 * the main thread, which refreshes the views.
 */
package com.android.easy.analysis.ui.detail.adapter;

import com.android.easy.analysis.category.summary.CardInfo;
import com.android.easy.analysis.util.CommonUtils;

import java.util.List;

class DeselectAllTask implements Runnable {
	final ExpandableResultAdapter adapter;
	final CardInfo group;
	final List children;
	
	DeselectAllTask(ExpandableResultAdapter adapter,CardInfo group,List children) {
		this.adapter = adapter;
		this.group = group;
		this.children = children;
	}
	
	@Override
	public void run() {
		adapter.uncheckAll(group,children);
		// View updates and the busy reset must happen on the main thread, so they are posted
		// instead of run here.
		CommonUtils.postOnMainThread(new DeselectAllCallback(this));
	}
}
