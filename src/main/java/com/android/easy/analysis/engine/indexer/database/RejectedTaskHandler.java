package com.android.easy.analysis.engine.indexer.database;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Called when the flusher queue is full. A database write must not be dropped, so the caller
 * waits until the queue has room; the task keeps its place after the ones already queued.
 */
class RejectedTaskHandler implements RejectedExecutionHandler {
    final FlusherExecutor owner;

    RejectedTaskHandler(FlusherExecutor owner) {
        this.owner = owner;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (executor.isShutdown()) {
            return;
        }
        try {
            executor.getQueue().put(r);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
