/*
 * Tells the summary listener that nothing is selected after a removal.
 */
package com.android.easy.analysis.ui.detail.adapter;

class SummaryResetCallback implements Runnable {
	final RemoveSelectedTask task;
	
	SummaryResetCallback(RemoveSelectedTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		// RemoveSelectedTask posts this only when the listener is non-null.
		task.adapter.listener.onSummaryChanged(0,0);
	}
}
