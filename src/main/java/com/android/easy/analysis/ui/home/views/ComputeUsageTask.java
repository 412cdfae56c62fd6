/*
 * Reads the block counts for one path on a background thread and stores free bytes, total bytes
 * and used percent in the presenter's fields. It then posts an UpdateUiTask to the main thread,
 * which reads those fields back.
 */
package com.android.easy.analysis.ui.home.views;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.util.CommonUtils;

/**
 * 使用情况计算任务
 * 在后台线程中计算存储使用情况
 */
class ComputeUsageTask implements Runnable {

    final StorageSummaryPresenter owner;
    final String path;

    ComputeUsageTask(StorageSummaryPresenter controller, String path) {
        this.owner = controller;
        this.path = path;
    }

    @Override
    public void run() {
        // 获取文件系统统计信息
        long[] stats = FileSizeFormatter.getStorageStats(path);
        
        // 计算各项指标
        long usedBytes = (stats[0] - stats[1]) * stats[2];
        owner.freeBytes = stats[1] * stats[2];
        owner.totalBytes = stats[0] * stats[2];
        // With stats {1000, 250, 4096}, used is 750 blocks and the percent is 75. When the total
        // is 0, the float division gives NaN or Infinity instead of throwing.
        owner.usedPercent = 1.0F * usedBytes / owner.totalBytes * 100.0F;
        
        // 在主线程更新UI
        CommonUtils.postOnMainThread(new UpdateUiTask(this));
    }
}
