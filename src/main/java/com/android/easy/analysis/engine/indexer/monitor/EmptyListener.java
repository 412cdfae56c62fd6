/*
 * A no-op IndexerListener attached to a scan request. The scan then runs without reporting added
 * paths, removed paths or completion to any receiver.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import com.android.easy.analysis.engine.indexer.IndexerListener;

import java.util.List;

class EmptyListener implements IndexerListener {
    EmptyListener(MonitorStartTask instance) {
        this.owner = instance;
    }

    final MonitorStartTask owner;

    @Override
    public void onPathsAdded(List<String> paths) {
    }

    @Override
    public void onPathsRemoved(List<String> paths) {
    }

    @Override
    public void onScanFinished() {
    }
}
