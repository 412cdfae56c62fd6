/*
 * Runs as a task that asks the activity manager for the running processes and reports the packages
 * of the first process to the owning poller's monitor, only when that process is marked
 * foreground.
 */
package com.android.easy.analysis.monitor;

import android.app.ActivityManager.RunningAppProcessInfo;

import java.util.List;

/**
 * 检查当前前台应用的任务
 */
class ForegroundAppChecker implements Runnable{

    final ForegroundMonitor.TopActivityPoller owner;
    ForegroundAppChecker(ForegroundMonitor.TopActivityPoller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
         //获得当前运行的应用列表
         List<RunningAppProcessInfo> pkgList = owner.monitor.activityManager.getRunningAppProcesses();
         // The list may be null or empty, and then nothing is reported.
         if (pkgList != null && pkgList.size() > 0) {
             //获得第一个进程信息，仅在其为IMPORTANCE_FOREGROUND时处理
             RunningAppProcessInfo info = pkgList.get(0);
             // Only the first entry is checked; when it qualifies, every package name in that
             // process goes out in one call.
             if (info != null && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.pkgList != null && info.pkgList.length > 0) {
                 //派遣其运行的包
                 owner.monitor.dispatchPackages(info.pkgList);
             }
         }
    }

}
