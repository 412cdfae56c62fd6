/*
 * Holds one row of the monitor list, joining app info with its usage stats and CPU share, and
 * treats two rows as equal when their package names match.
 */
package com.android.easy.analysis.monitor;

public class MonitorListItem {

	public boolean stoppedApp;
	public boolean firstSeen;
	public AppInfo appInfo;
	public double cpuRatio;
	public AppUsageStats stats;

	/**
	 * 应用列表项的比较器
     */
	@Override
	public boolean equals(Object object) {
		boolean isEquals = false;
		// A non-item argument fails the cast; the exception is logged and the result stays false.
		if (object != null) {
			try {
//                是否应用列表项相等(名称相等则相等)
				if (((MonitorListItem) object).appInfo.packageName
						.equals(this.appInfo.packageName)) {
					isEquals = true;
				}
			} catch (ClassCastException e) {
				DxLog.logException("MonitorListItem", e);
			}
		}
		return isEquals;
	}

	@Override
	public int hashCode() {
		// Hashes only the package name, matching equals, so rows for the same package land in the
		// same bucket.
		return (appInfo != null && appInfo.packageName != null) ? appInfo.packageName.hashCode() : 0;
	}
}
