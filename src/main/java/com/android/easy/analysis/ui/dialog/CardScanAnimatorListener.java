/*
 * Loops a card scan animation: whenever the animator ends without having been cancelled, the three
 * card images are made fully transparent and the same animator is started again, so the loop runs
 * until something cancels it.
 */
package com.android.easy.analysis.ui.dialog;

import android.animation.Animator;
import android.support.v4.view.ViewCompat;

// 卡片动画监听器定义
class CardScanAnimatorListener implements Animator.AnimatorListener {
    private boolean cancelled; // 动画是否被取消

    /**
     * 构造函数
     * 
     * @param view 卡片扫描视图
     */
    CardScanAnimatorListener(CardScanView view) {
        cardScanView = view;
    }

    @Override // android.animation.Animator$AnimatorListener
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel as well, so this flag is what stops
        // the restart; onAnimationStart clears it, so a later start loops again.
        if (!cancelled) {
            // 重置卡片后重新开始动画
            ViewCompat.setAlpha(cardScanView.cardIv3, 0.0F);
            ViewCompat.setAlpha(cardScanView.cardIv2, 0.0F);
            ViewCompat.setAlpha(cardScanView.cardIv1, 0.0F);
            animation.start();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // 重复动画回调不实现
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    final CardScanView cardScanView;
}
