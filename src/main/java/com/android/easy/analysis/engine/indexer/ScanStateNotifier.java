/*
 * Runnable queued by notifyStateChanged that forwards the scanning flag to setEnabled. The call is
 * skipped if the service field is null when it runs.
 */
package com.android.easy.analysis.engine.indexer;

import android.os.RemoteException;

class ScanStateNotifier implements Runnable {
    final MediaFileIndexer owner;
    final boolean scanning;

    ScanStateNotifier(MediaFileIndexer owner, boolean scanning) {
        this.owner = owner;
        this.scanning = scanning;
    }

    @Override
    public void run() {
        ISynchronizerSetting service = owner.service;
        if (service == null) {
            return;
        }
        try {
            service.setEnabled(scanning);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
