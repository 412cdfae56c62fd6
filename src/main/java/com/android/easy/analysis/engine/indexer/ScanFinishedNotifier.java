/*
 * Runnable queued by notifyScanFinished that calls resetSettings on the monitor service. It
 * rereads the service field when it runs and skips the call if that field is null.
 */
package com.android.easy.analysis.engine.indexer;

import android.os.RemoteException;

class ScanFinishedNotifier implements Runnable {
    final MediaFileIndexer owner;

    ScanFinishedNotifier(MediaFileIndexer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ISynchronizerSetting service = owner.service;
        if (service == null) {
            return;
        }
        try {
            service.resetSettings();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
