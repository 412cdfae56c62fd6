/*
 * The callback pair a scan reports through: a version at start and a row count at finish.
 */
package com.android.easy.analysis.engine.indexer.scanner;

public interface ScanListener {
    void onScanFinish(int rows);

    void onScanStart(int version);
}
