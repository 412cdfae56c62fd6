package com.android.easy.analysis.engine.indexer.task;

import com.android.easy.analysis.engine.util.SystemUtils;

/**
 * Stage for the "audio" table (file type 2).
 */
public class SecondStageTask extends TableStageTask {
    public SecondStageTask() {
        super("audio", SystemUtils.TYPE_AUDIO);
    }
}
