/*
 * The scan thread body: copies the storage roots into an array and runs a FileScanner over them,
 * reporting through the service's callback.
 */
package com.android.easy.analysis.engine.indexer.scanner;

import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.util.Logger;

import java.util.List;

class ScanRunnable implements Runnable {
    ScanRunnable(FileScannerService instance) {
        this.service = instance;
    }

    final FileScannerService service;

    public void run() {
        Logger.d("FileScannerService", "scanner service starting");
        List<String> rootPaths = LocalPathUtils.getStorageRoots();
        // Same result as a toArray copy: an empty root list gives an empty array.
        String[] paths = new String[rootPaths.size()];
        int i = 0;
        for (String rootPath : rootPaths) {
            paths[i] = rootPath;
            i++;
        }
        new FileScanner(this.service.callback).scan(paths);
    }
}
