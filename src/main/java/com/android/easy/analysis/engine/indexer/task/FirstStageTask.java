package com.android.easy.analysis.engine.indexer.task;

import com.android.easy.analysis.engine.util.SystemUtils;

/**
 * Stage for the "image" table (file type 1).
 */
public class FirstStageTask extends TableStageTask {
    public FirstStageTask() {
        super("image", SystemUtils.TYPE_IMAGE);
    }
}
