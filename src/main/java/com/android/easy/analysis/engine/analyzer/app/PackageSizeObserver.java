/*
 * Receives one package's size callback and stores cache + code + data bytes in the shared map
 * under that package name. It counts the shared latch down once per callback, success or not, so
 * fillPackageSizes can stop waiting.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class PackageSizeObserver extends IPackageStatsObserver.Stub {

    final Map sizes;
    final String packageName;
    final CountDownLatch latch;

    PackageSizeObserver(Map sizes, String packageName, CountDownLatch latch) {
        this.sizes = sizes;
        this.packageName = packageName;
        this.latch = latch;
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        if (succeeded && pStats != null) {
            try {
            // The finally releases the latch even if the map put throws.
            long size = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
                sizes.put(packageName, size);
            } finally {
                latch.countDown();
            }
        } else {
            latch.countDown();
        }
    }
}
