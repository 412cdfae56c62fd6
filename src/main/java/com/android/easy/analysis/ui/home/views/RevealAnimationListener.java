/*
 * When the reveal animation ends, starts the circle animation with false and then reveals the
 * primary item's size, unit and name text.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.Animator;

/**
 * 显示动画监听器
 * 在显示动画结束后启动圆形动画并显示详细信息
 */
class RevealAnimationListener implements Animator.AnimatorListener {

    final TranspositionLayout layout;

    RevealAnimationListener(TranspositionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 启动圆形动画
        layout.animateCircles(false);
        // 显示详细信息
        layout.primaryItem.revealDetails();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
