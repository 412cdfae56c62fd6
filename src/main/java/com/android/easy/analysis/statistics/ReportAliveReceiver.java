/*
 * Broadcast receiver that, on any intent it receives, queues an alive report through the
 * StatsManager singleton without reading the intent.
 */
package com.android.easy.analysis.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReportAliveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		StatsManager.getInstance().reportAlive();
	}

}
