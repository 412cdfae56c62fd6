package com.android.easy.analysis.engine.indexer.task;

/**
 * Stage for the "zip" table (file type 5).
 */
public class FifthStageTask extends TableStageTask {
    public FifthStageTask() {
        super("zip", 5);
    }
}
