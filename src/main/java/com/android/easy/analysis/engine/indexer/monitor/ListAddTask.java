/*
 * Feeds a list of created paths into the Synchronizer one at a time. Nulls, paths that fail
 * isValidPath and anything under /.estrongs/ are skipped, and each remaining path is normalized
 * and synced as type 1 with a CREATE flag and its looked-up path type.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.os.FileObserver;

import com.android.easy.analysis.engine.util.PathUtils2;

import java.util.List;

class ListAddTask implements Runnable {
    ListAddTask(Synchronizer instance, List pathList) {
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
            // Normalizing before getPathType means the type lookup sees the same path string that
            // syncFile receives.
            path = PathUtils2.normalizePath(path);
            int pathType = this.owner.getPathType(path);
            this.owner.syncFile(1, FileObserver.CREATE, path, pathType);
        }
    }
}
