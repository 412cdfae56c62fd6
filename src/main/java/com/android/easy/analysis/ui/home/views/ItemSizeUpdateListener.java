/*
 * Animates a storage item's circle size by writing each animated integer into the circle view's
 * width and height.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * 尺寸更新监听器
 * 更新圆形视图的尺寸动画
 */
class ItemSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final StorageItem item;

    ItemSizeUpdateListener(StorageItem item) {
        this.item = item;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int size = (Integer) animation.getAnimatedValue();
        
        // 更新宽高
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.circleView.getLayoutParams();
        // Width and height get the same value, so the circle stays square. For example, animating
        // 300 to 600 passes through 450 at the midpoint under a linear interpolator.
        params.width = size;
        params.height = size;
        item.circleView.setLayoutParams(params);
        item.circleView.invalidate();
    }
}
