/*
 * Runs the Synchronizer's MediaStore path sync and prints and swallows any exception, so a failure
 * does not reach the executing thread.
 */
package com.android.easy.analysis.engine.indexer.monitor;

class RefreshTask implements Runnable {
    RefreshTask(Synchronizer instance) {
        this.owner = instance;
    }

    final Synchronizer owner;

    public void run() {
        try {
            this.owner.syncMediaStorePaths();
            return;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return;
        }
    }
}
