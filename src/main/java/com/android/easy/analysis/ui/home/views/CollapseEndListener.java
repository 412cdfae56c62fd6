/*
 * Finishes a collapse animation once it ends: the secondary item shows its details, the state
 * listener (when set) hears that all animations are done, and the layout becomes inactive.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.Animator;

/**
 * 收缩动画结束监听器
 * 在收缩动画结束后显示详细信息并执行完成回调
 */
class CollapseEndListener implements Animator.AnimatorListener {

    final TranspositionLayout layout;

    CollapseEndListener(TranspositionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Nothing stops or undoes these steps if the animation was cancelled, because the framework
     * also calls onAnimationEnd after a cancel.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // 显示次要项目的详细信息
        layout.secondaryItem.revealDetails();
        // 执行自定义完成动作
        if (layout.stateListener != null) {
            layout.stateListener.onAnimationsDone();
        }
        // 标记为非活动状态
        layout.setActive(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
