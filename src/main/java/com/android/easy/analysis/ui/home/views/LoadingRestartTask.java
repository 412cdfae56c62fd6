/*
 * Restarts the loading view's animator set after the restart delay.
 */
package com.android.easy.analysis.ui.home.views;

/**
 * 延迟重启任务
 * 在动画结束后延迟重新开始新一轮动画
 */
class LoadingRestartTask implements Runnable {

    final LoadingAnimatorListener listener;

    LoadingRestartTask(LoadingAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadingView.animatorSet.start();
    }
}
