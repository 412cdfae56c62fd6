/*
 * Drops clicks that arrive within 1000 ms of the last accepted click.
 */
package com.android.easy.analysis.ui.home.views;

import android.view.View;

/**
 * 防抖动的点击监听器，防止快速重复点击
 * 用于优化按钮点击体验
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime;

    /**
     * 当有效点击事件发生时调用
     * @param view 被点击的视图
     */
    public abstract void onThrottledClick(View view);

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. After a click at 5000, one
        // at 5800 is ignored and one at 6001 is accepted. Ignored clicks do not reset the timer.
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            onThrottledClick(view);
        }
    }

}
