/*
 * Carries one device's used and total bytes from the background stats task to the main thread,
 * where run hands them to DeviceItem.setSizes so the row's bar and text redraw.
 */
package com.android.easy.analysis.ui.home.devices;

class DeviceStatsUpdate implements Runnable {

    final StorageStatsTask task;
    final DeviceItem item;
    final long usedBytes;
    final long totalBytes;

    DeviceStatsUpdate(StorageStatsTask taskIn, DeviceItem itemIn, long usedIn, long totalIn) {
        task = taskIn;
        item = itemIn;
        usedBytes = usedIn;
        totalBytes = totalIn;
    }

    public void run() {
        item.setSizes(usedBytes, totalBytes);
    }

}
