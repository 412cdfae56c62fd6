/*
 * Runnable queued by notifyScanPaths that passes the path list to setScanPaths. It rereads the
 * service field when it runs, and a RemoteException is only printed.
 */
package com.android.easy.analysis.engine.indexer;

import android.os.RemoteException;

import java.util.List;

class ScanPathsNotifier implements Runnable {
    final MediaFileIndexer owner;
    final List paths;

    ScanPathsNotifier(MediaFileIndexer owner, List paths) {
        this.owner = owner;
        this.paths = paths;
    }

    @Override
    public void run() {
        ISynchronizerSetting service = owner.service;
        if (service == null) {
            return;
        }
        try {
            service.setScanPaths(paths);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
