/*
 * Runs on the main thread and starts a GarbageScanTask only when the analyzer has none set, so
 * repeated start calls do not launch a second scan. From Honeycomb on it uses the shared thread
 * pool, so the scan runs alongside other AsyncTasks instead of queueing behind them.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.os.AsyncTask;

class GarbageStartTask implements Runnable {
    GarbageStartTask(GarbageAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    final GarbageAnalyzer analyzer;
    @Override
    public void run() {
        if (this.analyzer.scanTask == null) {
            this.analyzer.scanTask = this.analyzer.new GarbageScanTask();

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                this.analyzer.scanTask.execute(new Void[0]);
            } else {
                this.analyzer.scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }
}
