package com.android.easy.analysis.engine.analyzer.app;

class AppFrequencyTask implements Runnable {
    AppFrequencyTask(AppFrequencyAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    final AppFrequencyAnalyzer analyzer;

    /**
     * finishLoad in finally releases the latch even when building the report throws.
     */
    @Override
    public void run() {
        this.analyzer.loadEntries(this.analyzer.entriesByName);
        try {
            this.analyzer.buildUsageReport();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.analyzer.finishLoad();
        }
    }
}
