/*
 * Runs an 800 ms springy scale on the layout's big circle. A ScaleEndListener then uses the
 * visible flag to decide what happens next.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 缩放弹跳任务
 * 实现大圆形的弹性缩放动画效果
 */
class ScaleBounceTask implements Runnable {

    final TranspositionLayout layout;
    final boolean visible;

    ScaleBounceTask(TranspositionLayout layout, boolean visible) {
        this.layout = layout;
        this.visible = visible;
    }

    @Override
    public void run() {
        // The circle is made visible before scaling starts, so it appears at 0.6 scale rather than
        // popping in at full size.
        layout.bigCircle.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();

        // 创建X和Y轴的弹性缩放动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                layout.bigCircle,
                "scaleX",
                0.6F, 1.0F, 0.95F, 1.0F
        );

        // The keyframes 0.6, 1.0, 0.95, 1.0 are spread evenly over 800 ms, so each leg takes about
        // 267 ms and produces an overshoot followed by a small settle.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                layout.bigCircle,
                "scaleY",
                0.6F, 1.0F, 0.95F, 1.0F
        );

        animatorSet.setDuration(800L);
        animatorSet.play(scaleX).with(scaleY);
        // The listener gets this task, which gives it both the layout and the visible flag.
        animatorSet.addListener(new ScaleEndListener(this));
        animatorSet.start();
    }
}
