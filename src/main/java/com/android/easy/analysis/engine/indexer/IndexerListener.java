/*
 * Callback interface for a finished scan and for lists of added or removed paths.
 */
package com.android.easy.analysis.engine.indexer;

import java.util.List;

public interface IndexerListener {
    void onScanFinished();
    void onPathsAdded(List<String> paths);
    void onPathsRemoved(List<String> paths);
}
