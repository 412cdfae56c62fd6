/*
 * Serves as the background body of AppFrequencyAnalyzer.analyze. It records its thread as worker
 * so onPrepare can interrupt it, loads entries and builds the buckets, then clears worker and any
 * leftover interrupt, and opens the latch whether the run failed or not.
 */
package com.android.easy.analysis.engine.analyzer.app;

class AppFrequencyTask implements Runnable {
    AppFrequencyTask(AppFrequencyAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    final AppFrequencyAnalyzer analyzer;

    @Override
    public void run() {
        synchronized (this.analyzer) {
            this.analyzer.worker = Thread.currentThread();
        }
        try {
            this.analyzer.loadEntries(this.analyzer.entriesByName);
            // The returned result is dropped; readers get the buckets through getUsageReport.
            this.analyzer.buildUsageReport();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The pool thread is handed back without a pending cancel.
            synchronized (this.analyzer) {
                this.analyzer.worker = null;
                Thread.interrupted();
            }
            this.analyzer.finishLoad();
        }
    }
}
