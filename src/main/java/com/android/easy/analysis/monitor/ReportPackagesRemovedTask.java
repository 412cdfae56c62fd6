/*
 * Hands the monitor's last reported package list to each registered listener as removed, and does
 * nothing when no list has been reported yet.
 */
package com.android.easy.analysis.monitor;

/**
 * 通知前台监听器线程任务
 */
class ReportPackagesRemovedTask implements Runnable{
    final ForegroundMonitor.TopActivityPoller owner;
    ReportPackagesRemovedTask(ForegroundMonitor.TopActivityPoller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        //包非空的情况
        if(owner.monitor.lastPackages != null) {
            //锁住监听集合
            synchronized (owner.monitor.listeners) {
                for(ForegroundMonitor.ForegroundListener listener: owner.monitor.listeners) {
                    //把上次的包列表交给每个监听器
                    listener.onPackagesRemoved(owner.monitor.lastPackages);
                }
            }
        }
    }
}
