/*
 * Holds the notify service's binding to FileMonitorService; connecting only logs, and a disconnect
 * binds the monitor again, mirroring MonitorConnection.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.easy.analysis.util.Logger;

class NotifyConnection implements ServiceConnection{
    final FileNotifyService service;

    NotifyConnection(FileNotifyService fileNotifyService) {
        service = fileNotifyService;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        String threadName = Thread.currentThread().getName();
        Logger.debug("FileNotifyService", "bind succeffully!" + threadName);
    }

    /**服务断开链接*/
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        String threadName = Thread.currentThread().getName();
        Logger.debug("FileNotifyService", "bind exception! try to re-connected!" + threadName);
        //绑定文件监听服务
        try {
            FileMonitorService.bindMonitor(service, service.connection);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
