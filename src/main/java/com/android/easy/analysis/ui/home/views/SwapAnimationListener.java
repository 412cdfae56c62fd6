/*
 * Finishes the swap animation by bringing the secondary item's view to the front. It then
 * exchanges the primary and secondary references, renumbers them to positions 1 and 3, and starts
 * the circle animation.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.Animator;
import android.view.View;

/**
 * 交换动画监听器
 * 管理动画生命周期，在动画结束后更新元素位置
 */
class SwapAnimationListener implements Animator.AnimatorListener {

    final TranspositionLayout layout;

    SwapAnimationListener(TranspositionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 切换元素在容器中的位置（移动到前景）
        View secondaryView = layout.secondaryItem.getRootView();
        // The view is moved forward before the references change, while secondaryItem still points
        // at the item that was clicked.
        layout.moveToFront(secondaryView);

        // 更新内部状态，交换主次元素的引用
        StorageItem temp = layout.primaryItem;
        layout.primaryItem = layout.secondaryItem;
        // Position 1 is what ItemClickListener checks to report a path instead of swapping.
        layout.primaryItem.setPosition(1);
        layout.secondaryItem = temp;
        layout.secondaryItem.setPosition(3);

        // true marks this as the swap path for the circle animation, whereas the reveal path
        // passes false.
        layout.animateCircles(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
