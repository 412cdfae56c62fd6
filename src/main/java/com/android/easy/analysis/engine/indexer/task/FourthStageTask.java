package com.android.easy.analysis.engine.indexer.task;

/**
 * Stage for the "text" table (file type 4).
 */
public class FourthStageTask extends TableStageTask {
    public FourthStageTask() {
        super("text", 4);
    }
}
