/*
 * Runs as a companion service that FileMonitorService binds, and it binds FileMonitorService back
 * whenever it is itself bound, so each of the pair holds a binding to the other. NotifyConnection
 * and MonitorConnection rebind on disconnect.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.easy.analysis.util.Logger;

/**
 * 文件监听通知服务
 */

public class FileNotifyService extends Service{
    ServiceConnection connection;

    public FileNotifyService() {
        connection = new NotifyConnection(this);
    }

    public static void startNotifyService(Context context) {
        Intent servIntent = new Intent(context, FileNotifyService.class);
        context.startService(servIntent);
    }

    public static void bindNotifyService(Context context, ServiceConnection svrConn) {
        Intent servIntent = new Intent(context, FileNotifyService.class);
        context.bindService(servIntent, svrConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("FileNotifyService", "通知服务开始运行..." + Thread.currentThread().getName());
        // START_NOT_STICKY: the service is not restarted for this start command after being
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("FileNotifyService", "绑定文件通知服务");
        FileMonitorService.bindMonitor(this, connection);
        // Returning null gives clients no interface; the binding exists only for its side effect
        // of starting the reverse bind.
        return null;
    }
}
