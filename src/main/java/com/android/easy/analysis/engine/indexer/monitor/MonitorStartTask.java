/*
 * Dispatches a fresh ScanRequest with a no-op listener. When counting, it also decrements the
 * Synchronizer's shared closeCounter and switches monitoring back on once that count reaches zero.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import com.android.easy.analysis.engine.indexer.info.ScanRequest;
import com.android.easy.analysis.util.Logger;

class MonitorStartTask implements Runnable {
    MonitorStartTask(Synchronizer instance, boolean shouldInterrupt) {
        this.owner = instance;
        this.counting = shouldInterrupt;
    }

    final Synchronizer owner;
    final boolean counting;

    public void run() {
        ScanRequest request = new ScanRequest();
        request.setCallback(new EmptyListener(this));
        // For example, a counter at 2 needs two counting tasks: the first leaves 1, the second
        // reaches 0 and clears monitoringPaused.
        if (this.counting && this.owner.closeCounter.decrementAndGet() == 0) {
            Logger.d("Synchronizer", "打开文件监控!");
            this.owner.monitoringPaused.set(false);
        }
        // The request is dispatched whether or not monitoring was reopened.
        this.owner.dispatchScanRequest(request);
    }
}
