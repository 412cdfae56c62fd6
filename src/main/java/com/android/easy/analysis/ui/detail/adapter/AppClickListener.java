package com.android.easy.analysis.ui.detail.adapter;

import android.view.View;

import com.android.easy.analysis.monitor.MonitorListItem;

/**
 * Click handler for one app row. Stopped apps are ignored; every other app opens its details screen
 * through the adapter.
 */
class AppClickListener implements View.OnClickListener {
	final AppUsageAdapter adapter;
	final MonitorListItem item;
	final String packageName;
	
	AppClickListener(AppUsageAdapter adapter, MonitorListItem item, String packageName) {
		this.adapter = adapter;
		this.item = item;
		this.packageName = packageName;
	}
	
	@Override
	public void onClick(View v) {
       if (item.stoppedApp == false) {
           adapter.launchIntent(packageName);
       }
	}
}
