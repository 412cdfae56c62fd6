/*
 * Holds the monitor service's binding to FileNotifyService; connecting only logs, and a disconnect
 * binds FileNotifyService again.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.easy.analysis.util.Logger;

class MonitorConnection implements ServiceConnection{
    final FileMonitorService service;

    MonitorConnection(FileMonitorService fileService) {
        service = fileService;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger.debug("FileMonitorService", "bind succeffully! thread: " + Thread.currentThread().getName());
    }

    /**服务断开链接*/
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Logger.debug("FileMonitorService", "bind exception! try to connect: " + Thread.currentThread().getName());
        // Reuses service.notifyConnection, the same object onDestroy unbinds, so the new binding
        // is released there too.
        FileNotifyService.bindNotifyService(service, service.notifyConnection);
    }
}
