/*
 * Moves a view by writing the animated Point into its margins on each frame.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 视图偏移更新监听器
 * 用于更新视图位置偏移动画
 */
class ViewOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    final TranspositionLayout layout;
    final View target;

    ViewOffsetListener(TranspositionLayout layout, View target) {
        this.layout = layout;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Point offset = (Point) animation.getAnimatedValue();
        
        // 更新视图偏移位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
        // Point x becomes the left margin and Point y the top margin. For example, (40, 120)
        // places the view 40 px from the left and 120 px from the top of the RelativeLayout.
        // Non-Point values throw ClassCastException.
        params.leftMargin = offset.x;
        params.topMargin = offset.y;
        target.setLayoutParams(params);
    }
}
