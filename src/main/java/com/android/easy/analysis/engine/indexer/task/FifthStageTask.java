package com.android.easy.analysis.engine.indexer.task;

import com.android.easy.analysis.engine.util.SystemUtils;

/**
 * Stage for the "zip" table (file type 5).
 */
public class FifthStageTask extends TableStageTask {
    public FifthStageTask() {
        super("zip", SystemUtils.TYPE_ZIP);
    }
}
