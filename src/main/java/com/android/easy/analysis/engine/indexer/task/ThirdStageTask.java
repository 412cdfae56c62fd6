package com.android.easy.analysis.engine.indexer.task;

/**
 * Stage for the "video" table (file type 3).
 */
public class ThirdStageTask extends TableStageTask {
    public ThirdStageTask() {
        super("video", 3);
    }
}
