/*
 * The removal counterpart of ListAddTask: after the same null, validity and /.estrongs/ filters,
 * each normalized path is synced as type 3 with a DELETE flag.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.os.FileObserver;

import com.android.easy.analysis.engine.util.PathUtils2;

import java.util.List;

class ListNotifyTask implements Runnable {
    ListNotifyTask(Synchronizer instance, List pathList) {
        this.owner = instance;
        this.paths = pathList;
    }

    final Synchronizer owner;
    final List paths;

    public void run() {
        for (String path : (List<String>) this.paths) {
            if (path == null) continue;
            if (!PathUtils2.isValidPath(path)) continue;
            if (path.contains("/.estrongs/")) continue;
            path = PathUtils2.normalizePath(path);
            // Unlike the add task, no path-type lookup is done here, and 0 is passed as the last
            // argument.
            this.owner.syncFile(3, FileObserver.DELETE, path, 0);
        }
    }
}
