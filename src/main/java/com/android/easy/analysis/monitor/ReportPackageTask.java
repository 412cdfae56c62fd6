/*
 * Reports one package name to the poller's monitor, using the same dispatch path as a foreground
 * process check.
 */
package com.android.easy.analysis.monitor;

/**
 * 向前台监视器报告某个具体安装包名
 */
class ReportPackageTask implements Runnable {
    final ForegroundMonitor.TopActivityPoller owner;
    final String packageName;
    ReportPackageTask(ForegroundMonitor.TopActivityPoller owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // Wraps the name in a one-element array to fit dispatchPackages.
        owner.monitor.dispatchPackages(new String[] { packageName } );
    }
}
