/*
 * Tracks one dot of the loading view.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.ValueAnimator;

/**
 * 动画更新监听器
 * 用于更新动画过程中点的偏移量，并触发重绘
 */
class LoadingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final LoadingView loadingView;
    final int index;

    LoadingUpdateListener(LoadingView loadingView, int index) {
        this.loadingView = loadingView;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The index chooses which element of dotOffsets this animator owns, so each dot moves on
        // its own.
        loadingView.dotOffsets[index] = (Float) animation.getAnimatedValue();
        // postInvalidate can be called from any thread, and the redraw then happens on the UI
        // thread.
        loadingView.postInvalidate();
    }
}
