/*
 * On each frame, moves a view by copying the animated Point into its left and top margins.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 视图位置更新监听器
 * 用于更新视图在容器中的位置动画
 */
class ViewMoveListener implements ValueAnimator.AnimatorUpdateListener {

    final TranspositionLayout layout;
    final View target;

    ViewMoveListener(TranspositionLayout layout, View target) {
        this.layout = layout;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();
        
        // 更新视图位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
        // The animator must produce Point values, for example through a custom TypeEvaluator; any
        // other type throws ClassCastException. setLayoutParams triggers a relayout, so the
        // margins take effect on the next pass.
        params.leftMargin = point.x;
        params.topMargin = point.y;
        target.setLayoutParams(params);
    }
}
