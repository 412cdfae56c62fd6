/*
 * On each frame, writes the animated integer as plain text into the item's size view.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.ValueAnimator;

/**
 * 文本更新监听器
 * 更新数值显示动画
 */
class ItemTextUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final StorageItem item;

    ItemTextUpdateListener(StorageItem item) {
        this.item = item;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        item.sizeView.setText(value + "");
    }
}
