/*
 * On the main thread, formats the presenter's used percentage and sets it along with the summary
 * text.
 */
package com.android.easy.analysis.ui.home.views;

/**
 * UI更新任务
 * 在主线程中更新百分比和摘要文本
 */
class UpdateUiTask implements Runnable {

    final ComputeUsageTask task;

    UpdateUiTask(ComputeUsageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // For example, 0.005 becomes "0.01", 42.6 becomes "43" and 7.3 goes through percentFormat.
        // Exactly 0 also goes through percentFormat.
        StringBuffer buffer = new StringBuffer();

        // 百分比格式化逻辑
        if (task.owner.usedPercent > 0.0F && task.owner.usedPercent <= 0.01F) {
            // 非常小的百分比直接显示0.01
            buffer.append(0.01F);
        } else {
            // 大于10%显示整数，否则用格式化器格式化
            buffer.append(task.owner.usedPercent > 10.0F ?
                    Math.round(task.owner.usedPercent) :
                    task.owner.percentFormat.format(task.owner.usedPercent));
        }

        // 更新UI显示
        task.owner.percentageView.setText(buffer.toString());
        // buildSummary reads freeBytes and totalBytes, which were written before this task was
        // posted.
        task.owner.summaryView.setText(task.owner.buildSummary(task.owner.usedPercent));
    }
}
