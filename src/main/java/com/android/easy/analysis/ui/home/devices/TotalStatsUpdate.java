/*
 * Moves the summed used and total bytes from StorageStatsTask to the main thread and writes them
 * into the card's top totals through updateTotals.
 */
package com.android.easy.analysis.ui.home.devices;

class TotalStatsUpdate implements Runnable {
    final StorageStatsTask task;
    final long totalBytes;
    final long totalUsed;

    /**
     * Arguments come in used-then-total order, matching the call in StorageStatsTask.
     */
    TotalStatsUpdate(StorageStatsTask taskIn, long totalUsedIn, long totalBytesIn) {
        task = taskIn;
        totalUsed = totalUsedIn;
        totalBytes = totalBytesIn;
    }

    public void run() {
        task.card.updateTotals(totalUsed, totalBytes);
    }
}
