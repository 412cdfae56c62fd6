/*
 * Resizes a view by setting its width and height to the same animated integer on each frame.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 视图尺寸更新监听器
 * 用于更新视图尺寸变化动画
 */
class ViewResizeListener implements ValueAnimator.AnimatorUpdateListener {

    final TranspositionLayout layout;
    final View target;

    ViewResizeListener(TranspositionLayout layout, View target) {
        this.layout = layout;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        
        // 更新视图尺寸
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
        // The same value is used for both sides, so the view stays square. A value of 200 produces
        // a 200 × 200 view. The animator must emit Integer values.
        params.width = value;
        params.height = value;
        target.setLayoutParams(params);
    }
}
