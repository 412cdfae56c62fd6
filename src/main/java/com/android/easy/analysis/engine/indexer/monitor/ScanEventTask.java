/*
 * Runs on the service handler 30 s after the last scheduleScan call, sends control 100 with no
 * path to the Synchronizer and counts it, which starts the 3 s flush timer.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import com.android.easy.analysis.util.Logger;

/**
 * 扫描事件任务
 */
class ScanEventTask implements Runnable{
    final FileMonitorService service;

    ScanEventTask(FileMonitorService fileMonitorService) {
        service = fileMonitorService;
    }

    @Override
    public void run() {
        String event = String.valueOf(100);
        Logger.debug("FileMonitorService", "event:" + event);
        Synchronizer.getInstance().handleControl(100, null);
        service.countEvent();
    }

}
