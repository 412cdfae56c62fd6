/*
 * ServiceConnection that stores the monitor's binder, wrapped as ISynchronizerSetting, into
 * MediaFileIndexer.service on connect. On disconnect it clears the field and then asks for a new
 * bind. While the field is null, the notify methods and queued notifiers skip their calls.
 */
package com.android.easy.analysis.engine.indexer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.easy.analysis.util.Logger;

class MonitorServiceConnection implements ServiceConnection {
    final MediaFileIndexer owner;

    MonitorServiceConnection(MediaFileIndexer owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger.debug("Accessor", "bind succeffully!" + Thread.currentThread().getName());
        owner.service = ISynchronizerSetting
                .Stub.asInterface(iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Logger.debug("Accessor", "bind exception! try to re-connected!" + Thread.currentThread().getName());
        owner.service = null;
        // A failure to rebind is printed, not thrown, so the callback always returns normally.
        try {
            owner.bindMonitorService();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
