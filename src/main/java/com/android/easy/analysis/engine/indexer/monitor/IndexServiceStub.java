package com.android.easy.analysis.engine.indexer.monitor;

import com.android.easy.analysis.engine.indexer.ISynchronizerSetting;

import java.util.List;

/**
 * 用于IPC，基于binder
 *
 */

class IndexServiceStub extends ISynchronizerSetting.Stub {
    /**
     * Each call forwards straight to the Synchronizer singleton on the calling binder thread.
     */
    final FileMonitorService service;

    IndexServiceStub(FileMonitorService fileService) {
        service = fileService;
    }

    @Override
    public void resetSettings() {
        Synchronizer.getInstance().pauseMonitoring();
    }

    @Override
    public void setEnabled(boolean enabled) {
        Synchronizer.getInstance().flushIfEnabled(enabled);
    }

    @Override
    public void setOption(String oldPath, String newPath) {
        Synchronizer.getInstance().renamePath(oldPath, newPath);
    }

    /** Paths whose files are gone (deleted, or missing at a query): dropped from the index. */
    @Override
    public void setIgnoredPaths(List<String> paths) {
        Synchronizer.getInstance().removePaths(paths);
    }

    /** Paths that exist on disk: scanned into the index. */
    @Override
    public void setScanPaths(List<String> paths) {
        Synchronizer.getInstance().addPaths(paths);
    }

}
