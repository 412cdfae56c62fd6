/*
 * Posted runnable that starts the layout's primary entrance animation.
 */
package com.android.easy.analysis.ui.home.views;

/**
 * 延迟刷新任务
 * 用于触发主元素的入场动画
 */
class LayoutRefreshTask implements Runnable {

    final TranspositionLayout layout;

    LayoutRefreshTask(TranspositionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.animatePrimaryIn();
    }
}
