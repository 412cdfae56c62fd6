/*
 * Loads a stored sample count and time total once, when the single instance is built, and derives
 * a rate from them that getPps returns without reloading.
 */
package com.android.easy.analysis.monitor;

import android.content.Context;

public class PpsManager {

	private MonitorConfigStore configStore;

	private double pps;
	private long seconds;
	private long percents;
	private static volatile PpsManager instance = null;

	public static PpsManager getInstance(Context ctx) {
	    //双重检查锁定，确保只创建一个实例
		if (instance == null) {
            //同步创建
			synchronized (PpsManager.class) {
				if (instance == null) {
					// Builds from the application context, so the instance does not hold a
					// caller's activity.
					instance = new PpsManager(ctx.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private PpsManager(Context ctx) {
		this.configStore = MonitorConfigStore.getInstance(ctx);
		long[] stats = this.configStore.getPpsStats();
		this.percents = stats[0];
		this.seconds = stats[1];
		if (this.seconds > 0L) {
			// Rate is count per time unit: 12 over 60 gives 0.2; with a time of 0 it stays 0.0.
			this.pps = (double) this.percents / this.seconds;
		}
		DxLog.debug("GlobalPpsMgr",
                "Loaded pps, pps: " + this.pps + ", percents: "
                        + this.percents + ", seconds: " + this.seconds);
	}

	public boolean hasEnoughSamples() {
		// Needs at least 4 counted samples, so a stored count of 3 returns false.
		return this.percents >= 4L;
	}

	public double getPps() {
		return this.pps;
	}

}
