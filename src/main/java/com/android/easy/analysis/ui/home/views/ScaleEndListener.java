/*
 * Decides what follows the big circle's scale bounce, based on the task's visible flag.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.Animator;

/**
 * 缩放动画结束监听器
 * 根据标志结束动画，或启动次要元素动画，或执行完成回调
 */
class ScaleEndListener implements Animator.AnimatorListener {

    final ScaleBounceTask task;

    ScaleEndListener(ScaleBounceTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // When visible is true, the sequence ends here and the layout simply becomes inactive.
        if (task.visible) {
            // 标记为非活动状态
            task.layout.setActive(false);
        } else {
            // 启动次要元素动画或执行完成回调
            if (task.layout.secondaryItem != null) {
                // Otherwise a secondary item, when present, gets its entrance. Without one,
                // completion is reported and the layout goes inactive.
                task.layout.animateSecondaryIn();
            } else {
                // 执行自定义完成动作
                if (task.layout.stateListener != null) {
                    task.layout.stateListener.onAnimationsDone();
                }
                task.layout.setActive(false);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
