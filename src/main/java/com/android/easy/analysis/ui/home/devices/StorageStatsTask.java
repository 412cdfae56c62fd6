/*
 * Background job that measures each row of a StorageCard and reports back on the main thread. It
 * holds the deviceItems lock for the whole loop, posts one DeviceStatsUpdate per row, and posts
 * one TotalStatsUpdate with the sums only when the card shows totals.
 */
package com.android.easy.analysis.ui.home.devices;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.util.CommonUtils;

class StorageStatsTask implements Runnable {
    final StorageCard card;

    StorageStatsTask(StorageCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        long totalUsed = 0;
        long totalSize = 0;
        synchronized (card.deviceItems) {
            for (int i = 0; i < card.deviceItems.size(); i++) {
                DeviceItem item = card.deviceItems.get(i);
                long[] stats = FileSizeFormatter.getStorageStats(item.getPath());
                // Example: stats of {1000, 400, 4096} give used (1000 − 400) × 4096 = 2,457,600
                // and size 1000 × 4096 = 4,096,000.
                long usedSize = (stats[0] - stats[1]) * stats[2];
                long deviceSize = stats[0] * stats[2];

                totalSize += deviceSize;
                totalUsed += usedSize;
                CommonUtils.postOnMainThread(new DeviceStatsUpdate(this, item, usedSize, deviceSize));
            }
        }
        if (card.showTopSize) {
            CommonUtils.postOnMainThread(new TotalStatsUpdate(this, totalUsed, totalSize));
        }
    }
}
