/*
 * Keeps the loading animation looping: each time the animator set ends, it waits 200 ms and starts
 * again.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.Animator;

/**
 * 动画监听器
 * 管理动画生命周期，在动画结束后决定是否重启
 */
class LoadingAnimatorListener implements Animator.AnimatorListener {

    final LoadingView loadingView;

    LoadingAnimatorListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The restart happens only while the view's animating flag is still set, so clearing the
        // flag stops the loop at the next end.
        if (loadingView.animating) {
            loadingView.postDelayed(new LoadingRestartTask(this), 200);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
