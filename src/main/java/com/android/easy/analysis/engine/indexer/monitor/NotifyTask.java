/*
 * Defers one syncFile call: the four values captured at construction are passed unchanged to the
 * Synchronizer on whichever thread runs the task.
 */
package com.android.easy.analysis.engine.indexer.monitor;

class NotifyTask implements Runnable {
    NotifyTask(Synchronizer instance, int type, int flags, String path, int rowId) {
        this.owner = instance;
        this.type = type;
        this.flags = flags;
        this.path = path;
        this.extra = rowId;
    }

    final Synchronizer owner;
    final int type;
    final int flags;
    final String path;
    final int extra;

    public void run() {
        this.owner.syncFile(this.type, this.flags, this.path, this.extra);
    }
}
