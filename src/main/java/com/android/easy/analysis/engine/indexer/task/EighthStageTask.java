package com.android.easy.analysis.engine.indexer.task;

/**
 * Stage for the "generic" table (every other file type).
 */
public class EighthStageTask extends TableStageTask {
    public EighthStageTask() {
        super("generic", 100);
    }
}
