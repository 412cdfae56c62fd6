/*
 * Turns one file event into a batch item for the Synchronizer. Type 1 becomes a ScanItemWithIds of
 * kind 11 and type 3 one of kind 12; any other type returns without enqueueing anything.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import com.android.easy.analysis.engine.indexer.info.ScanItemWithIds;

class FileEventTask implements Runnable {
    FileEventTask(Synchronizer instance, int type, String path) {
        this.owner = instance;
        this.type = type;
        this.path = path;
    }

    final Synchronizer owner;
    final int type;
    final String path;

    public void run() {
        ScanItemWithIds item;
        switch (this.type) {
            case 1:
                item = new ScanItemWithIds(11, this.path, null);
                break;
            case 3:
                item = new ScanItemWithIds(12, this.path, null);
                break;
            default:
                return;
        }
        this.owner.enqueueBatchEvent(item);
    }
}
