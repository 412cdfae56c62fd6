/*
 * Links scan progress to the rest of the indexer. At start it launches the notify and monitor
 * services; at finish it logs elapsed time and row count, waits five seconds and kills its own
 * process.
 */
package com.android.easy.analysis.engine.indexer.scanner;

import com.android.easy.analysis.engine.indexer.monitor.FileMonitorService;
import com.android.easy.analysis.engine.indexer.monitor.FileNotifyService;
import com.android.easy.analysis.util.Logger;

class ServiceCallback implements ScanListener {
    ServiceCallback(FileScannerService instance) {
        this.service = instance;
    }

    final FileScannerService service;

    @Override
    public void onScanStart(int mediaStoreVersion) {
        FileNotifyService.startNotifyService(this.service);
        FileMonitorService.startMonitor(this.service);
    }

    @Override
    public void onScanFinish(int row) {
        // Elapsed time is measured from the startTime set in onStartCommand.
        Logger.d("FileScannerService", "文件耗时: " + (System.currentTimeMillis() - this.service.startTime) + " ms/number: " + row);
        Logger.d("FileScannerService", "finish scan and exit!");

        // 等待5秒
        try {
            // An interrupt only prints its stack trace, so the process kill still follows, just
            // sooner.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 尝试退出扫描进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
