/*
 * Runs in the background to check every child of one group. It then posts SelectAllCallback to the
 * main thread, which refreshes the views and clears busy.
 */
package com.android.easy.analysis.ui.detail.adapter;

import com.android.easy.analysis.category.summary.CardInfo;
import com.android.easy.analysis.util.CommonUtils;

import java.util.List;

class SelectAllTask implements Runnable {
	final ExpandableResultAdapter adapter;
	final CardInfo group;
	final List children;
	
	SelectAllTask(ExpandableResultAdapter adapter,CardInfo group,List children) {
		this.adapter = adapter;
		this.group = group;
		this.children = children;
	}
	
	@Override
	public void run() {
		adapter.checkAll(group,children);
		CommonUtils.postOnMainThread(new SelectAllCallback(this));
	}
}
