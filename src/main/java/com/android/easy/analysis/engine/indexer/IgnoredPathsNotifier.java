/*
 * Runnable queued on the indexer's notifier thread that passes a path list to the monitor
 * service's setIgnoredPaths. It rereads the service field when it runs and does nothing if that
 * field is null.
 */
package com.android.easy.analysis.engine.indexer;

import android.os.RemoteException;

import java.util.List;

class IgnoredPathsNotifier implements Runnable {
    final MediaFileIndexer owner;
    final List paths;

    IgnoredPathsNotifier(MediaFileIndexer owner, List paths) {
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
            service.setIgnoredPaths(paths);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
