package com.android.easy.analysis.monitor;

import com.android.easy.analysis.util.StringBuilderPool;

public class AppUsageStats {
	public long rxBackground;
	public long txBackground;
	public long cpuConsumed;
	public long cpuConsumedTime;
	public double cpuTotal;
	public long rxForeground;
	public long txForeground;
	public String pkgName;
	public long runBackgroundTime;
	public long runForegroundTime;
	public long timeStamp;
	public int uid;

	@Override
	public String toString() {
		// x_f and x_b print the sums of the two front and two back transfer fields; timeStamp and
		// cpuTotal are not printed.
		return StringBuilderPool.obtain().append("\tuid:\t")
				.append(this.uid).append("\tpkg_name:\t")
				.append(this.pkgName).append("\tcpu_consumed:\t")
				.append(this.cpuConsumed).append("\tcpu_consumed_time:\t")
				.append(this.cpuConsumedTime).append("\trun_f_t:\t")
				.append(this.runForegroundTime).append("\trun_b_t:\t")
				.append(this.runBackgroundTime).append("\tx_f:\t")
				.append(this.rxForeground + this.txForeground).append("\tx_b:\t")
				.append(this.rxBackground + this.txBackground).toString();
	}
}
