package com.android.easy.analysis.engine.indexer.task;

/**
 * Stage for the "apk" table (file type 6).
 */
public class SixthStageTask extends TableStageTask {
    public SixthStageTask() {
        super("apk", 6);
    }
}
