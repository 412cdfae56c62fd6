/*
 * Runs on the service handler 3 s after the latest counted event and, if events are still pending,
 * resets the count and flushes the Synchronizer; a zero count means countEvent already flushed
 * them.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import com.android.easy.analysis.util.Logger;

class FlushTimeoutTask implements Runnable{
    final FileMonitorService service;

    FlushTimeoutTask(FileMonitorService fileMonitorService) {
        service = fileMonitorService;
    }

    @Override
    public void run() {
        if (service.eventCount.get() != 0) {
            service.eventCount.set(0);
            Synchronizer.getInstance().flush();
            Logger.debug("FileMonitorService", "send flush event due to TimeOut threshold!");
        }
    }

}
