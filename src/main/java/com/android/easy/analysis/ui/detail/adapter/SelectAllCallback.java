/*
 * Runs on the main thread after SelectAllTask. It redraws the list, reports the new totals and
 * releases the busy flag.
 */
package com.android.easy.analysis.ui.detail.adapter;

class SelectAllCallback implements Runnable {
	final SelectAllTask task;
	
	SelectAllCallback(SelectAllTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.adapter.notifyDataSetChanged();
		if (task.adapter.listener != null) {
			task.adapter.listener.onSummaryChanged(task.adapter.getTotals().first,task.adapter.getTotals().second);
		}
		task.adapter.busy = false;
	}
}
