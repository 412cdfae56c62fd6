package com.android.easy.analysis.monitor;

import com.android.easy.analysis.util.StringBuilderPool;

public class AppUsageStats {
	public long backXfer1;
	public long backXfer2;
	public long cpuConsumed;
	public long cpuConsumedTime;
	public double cpuPercent;
	public long frontXfer1;
	public long frontXfer2;
	public String pkgName;
	public long runBackTime;
	public long runFrontTime;
	public long stamp;
	public int uid;

	@Override
	public String toString() {
		// x_f and x_b print the sums of the two front and two back transfer fields; stamp and
		// cpuPercent are not printed.
		return StringBuilderPool.obtain().append("\tuid:\t")
				.append(this.uid).append("\tpkg_name:\t")
				.append(this.pkgName).append("\tcpu_consumed:\t")
				.append(this.cpuConsumed).append("\tcpu_consumed_time:\t")
				.append(this.cpuConsumedTime).append("\trun_f_t:\t")
				.append(this.runFrontTime).append("\trun_b_t:\t")
				.append(this.runBackTime).append("\tx_f:\t")
				.append(this.frontXfer1 + this.frontXfer2).append("\tx_b:\t")
				.append(this.backXfer1 + this.backXfer2).toString();
	}
}
