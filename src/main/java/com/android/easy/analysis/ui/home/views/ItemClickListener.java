/*
 * Handles throttled clicks on a storage item, using the StorageItem held in the view's tag.
 */
package com.android.easy.analysis.ui.home.views;

import android.view.View;

/**
 * 项目点击监听器
 * 处理存储项点击事件，支持交换位置或触发分析
 */
class ItemClickListener extends ThrottledClickListener {

    final TranspositionLayout layout;

    ItemClickListener(TranspositionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onThrottledClick(View view) {
        // Clicks are ignored while a transposition animation is running.
        if (layout.active) {
            return;
        }

        StorageItem item = (StorageItem) view.getTag();

        // Position 1 marks the front item, so its path is reported. Any other item becomes the
        // secondary and is swapped to the front.
        if (item.getPosition() == 1) {
            if (layout.stateListener != null) {
                layout.stateListener.onPathReady(item.getPath());
            }
        } else {
            layout.secondaryItem = item;
            layout.animateTransposition();
        }
    }

}
