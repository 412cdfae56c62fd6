/*
 * Runs on the main thread and starts a PowerScanTask when the analyzer has none set. Older
 * platforms use execute; newer ones use the shared thread pool, so the scan need not wait behind
 * other AsyncTasks.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.os.AsyncTask;

class PowerStartTask implements Runnable {
    PowerStartTask(PowerAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    final PowerAnalyzer analyzer;

    @Override
    public void run() {
        if (this.analyzer.scanTask == null) {
            this.analyzer.scanTask = this.analyzer.new PowerScanTask();

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                this.analyzer.scanTask.execute( new Void[0]);
            } else {
                this.analyzer.scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }
}
