package com.android.easy.analysis.engine.indexer.monitor;

import android.os.FileObserver;

import com.android.easy.analysis.engine.util.PathUtils2;

class PathChangeTask implements Runnable {
    PathChangeTask(Synchronizer instance, String newPath, String oldPath) {
        this.owner = instance;
        this.firstPath = newPath;
        this.secondPath = oldPath;
    }

    final Synchronizer owner;
    final String firstPath;
    final String secondPath;

    public void run() {
        String newPath = PathUtils2.normalizePath(this.firstPath);
        String oldPath = PathUtils2.normalizePath(this.secondPath);
        // The type is read once, from the new path, and passed to both syncs.
        int flags = this.owner.getPathType(newPath);

        // The old path is synced before the new one. Each path is skipped on its own if it is
        // under /.estrongs/ or fails isValidPath.
        if (!oldPath.contains("/.estrongs/") && PathUtils2.isValidPath(oldPath)) {
            this.owner.syncFile(3, FileObserver.MOVED_FROM, oldPath, flags);
        }

        if (!newPath.contains("/.estrongs/") && PathUtils2.isValidPath(newPath)) {
            this.owner.syncFile(1, FileObserver.MOVED_TO, newPath, flags);
        }
    }
}
