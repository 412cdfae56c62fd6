package com.android.easy.analysis.engine.indexer.task;

/**
 * Stage for the "image" table (file type 1).
 */
public class FirstStageTask extends TableStageTask {
    public FirstStageTask() {
        super("image", 1);
    }
}
