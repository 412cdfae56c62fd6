package com.android.easy.analysis.engine.indexer.task;

/**
 * Stage for the "encrypt" table (file type 7).
 */
public class SeventhStageTask extends TableStageTask {
    public SeventhStageTask() {
        super("encrypt", 7);
    }
}
