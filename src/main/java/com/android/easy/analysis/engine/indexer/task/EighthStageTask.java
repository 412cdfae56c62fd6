package com.android.easy.analysis.engine.indexer.task;

import com.android.easy.analysis.engine.util.SystemUtils;

/**
 * Stage for the "generic" table (every other file type).
 */
public class EighthStageTask extends TableStageTask {
    public EighthStageTask() {
        super("generic", SystemUtils.TYPE_OTHER);
    }
}
