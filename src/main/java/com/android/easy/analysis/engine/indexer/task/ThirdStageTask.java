package com.android.easy.analysis.engine.indexer.task;

import com.android.easy.analysis.engine.util.SystemUtils;

/**
 * Stage for the "video" table (file type 3).
 */
public class ThirdStageTask extends TableStageTask {
    public ThirdStageTask() {
        super("video", SystemUtils.TYPE_VIDEO);
    }
}
