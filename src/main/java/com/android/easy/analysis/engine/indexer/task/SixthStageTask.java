package com.android.easy.analysis.engine.indexer.task;

import com.android.easy.analysis.engine.util.SystemUtils;

/**
 * Stage for the "apk" table (file type 6).
 */
public class SixthStageTask extends TableStageTask {
    public SixthStageTask() {
        super("apk", SystemUtils.TYPE_APK);
    }
}
