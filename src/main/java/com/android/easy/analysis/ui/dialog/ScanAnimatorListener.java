/*
 * Makes the progress dialog dismissible by back press and outside touch once the scan animation
 * set ends; the other callbacks do nothing.
 */
package com.android.easy.analysis.ui.dialog;

import android.animation.Animator;

// ScanAnimatorListener类定义，实现Animator$AnimatorListener
class ScanAnimatorListener implements Animator.AnimatorListener {
    // ScanStartRunnable实例
    final ScanStartRunnable runnable;
    
    // 构造器方法，传入ScanStartRunnable实例
    ScanAnimatorListener(ScanStartRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    /**
     * Android calls onAnimationEnd after a cancel as well, so a cancelled animation still makes
     * the dialog dismissible.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        // 在动画执行完毕后，允许对话框被取消及点击外部取消
        runnable.dialog.setCancelable(true);
        runnable.dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
