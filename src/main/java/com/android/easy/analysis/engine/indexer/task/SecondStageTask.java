package com.android.easy.analysis.engine.indexer.task;

/**
 * Stage for the "audio" table (file type 2).
 */
public class SecondStageTask extends TableStageTask {
    public SecondStageTask() {
        super("audio", 2);
    }
}
