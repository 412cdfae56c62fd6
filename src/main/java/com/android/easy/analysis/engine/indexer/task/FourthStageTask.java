package com.android.easy.analysis.engine.indexer.task;

import com.android.easy.analysis.engine.util.SystemUtils;

/**
 * Stage for the "text" table (file type 4).
 */
public class FourthStageTask extends TableStageTask {
    public FourthStageTask() {
        super("text", SystemUtils.TYPE_TEXT);
    }
}
