/*
 * Holds the used percentage, free bytes and total bytes for one path and turns them into display
 * text. refresh starts a ComputeUsageTask in the background, which fills the numeric fields. An
 * UpdateUiTask on the main thread then writes the formatted percent and buildSummary's text into
 * the two views. The views and percentFormat must be assigned before refresh is called.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;
import android.widget.TextView;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.util.CommonUtils;
import com.storage.space.es.diskanalyzer.R;

import java.text.DecimalFormat;

/**
 * 存储摘要展示控制器
 * 负责计算和展示磁盘使用情况的摘要信息
 */
public class StorageSummaryPresenter {

    TextView summaryView;    // 摘要文本视图
    TextView percentageView; // 百分比视图

    /**
     * Used by UpdateUiTask for percentages of 10 or less.
     */
    DecimalFormat percentFormat; // 百分比格式化器

    /**
     * Written on a background thread by ComputeUsageTask and read on the main thread by
     * UpdateUiTask.
     */
    float usedPercent; // 已使用百分比
    long freeBytes;    // 可用空间（字节）
    long totalBytes;   // 总空间（字节）

    private Context context;

    /**
     * 刷新存储使用情况
     *
     * @param path 要分析的路径
     */
    public void refresh(String path) {
        CommonUtils.runInBackground(new ComputeUsageTask(this, path));
    }

    /**
     * 构建摘要文本
     *
     * @param percent 使用百分比
     * @return 格式化后的摘要文本
     */
    String buildSummary(float percent) {
        // The context comes from summaryView, so summaryView must be set before this runs.
        context = summaryView.getContext();
        String summary = "";

        // For example, 69.9 gives the "enough" message, 70 gives "lesser" and 90 gives
        // "inadequate". NaN matches none of these, so no prefix is added.
        if (percent < 70.0F) {
            summary = context.getString(R.string.result_top_space_enough);
        }

        if (percent >= 70.0F && percent < 90.0F) {
            summary = context.getString(R.string.result_top_space_lesser);
        }

        if (percent >= 90.0F) {
            summary = context.getString(R.string.result_top_space_inadequate);
        }

        // The free-of-total sentence is always appended after the status prefix.
        summary += context.getString(R.string.result_top_space_str,
                FileSizeFormatter.formatSize(freeBytes),
                FileSizeFormatter.formatSize(totalBytes));

        return summary;
    }

}
