/*
 * Runs Synchronizer.initialize when the worker executes it; the constructor queues it before any
 * other task.
 */
package com.android.easy.analysis.engine.indexer.monitor;

/**
 * Synchronizer启动线程
 */
/*package*/ class SynchronizerStarter implements Runnable {

    /*package*/ final Synchronizer synchronizer;

    /*package*/ SynchronizerStarter(Synchronizer synchronizer) {

        this.synchronizer = synchronizer;
    }

    @Override
    public void run() {
        synchronizer.initialize();
    }
}
