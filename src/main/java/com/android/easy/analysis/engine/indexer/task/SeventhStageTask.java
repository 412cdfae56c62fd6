package com.android.easy.analysis.engine.indexer.task;

import com.android.easy.analysis.engine.util.SystemUtils;

/**
 * Stage for the "encrypt" table (file type 7).
 */
public class SeventhStageTask extends TableStageTask {
    public SeventhStageTask() {
        super("encrypt", SystemUtils.TYPE_ENCRYPT);
    }
}
