/*
 * Sets a view's width and height to the same animated integer on each frame.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 视图尺寸更新监听器
 * 用于更新视图基于动画的尺寸变化
 */
class ViewSizeListener implements ValueAnimator.AnimatorUpdateListener {

    final TranspositionLayout layout;
    final View target;

    ViewSizeListener(TranspositionLayout layout, View target) {
        this.layout = layout;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        
        // 更新视图大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
        // Both dimensions track one value, so the view stays square. A non-Integer animated value
        // throws ClassCastException.
        params.width = value;
        params.height = value;
        target.setLayoutParams(params);
    }
}
