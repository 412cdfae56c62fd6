package com.android.easy.analysis;

import com.android.easy.analysis.engine.indexer.scanner.FileScannerService;

/**
 * Starts the file scanner service, but only from the process whose name equals the compared
 * package name.
 */
class ScanStarter implements Runnable {
    final AnalysisApplication application;

    ScanStarter(AnalysisApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // A null name, meaning the lookup failed, starts nothing.
        String processName = application.getCurrentProcessName(application);
        if (processName != null
                && processName.equals("com.storage.space.es.diskanalyzer")) {
            // Only the main process starts the scanner service
            FileScannerService.start(application);
        }
    }
}
