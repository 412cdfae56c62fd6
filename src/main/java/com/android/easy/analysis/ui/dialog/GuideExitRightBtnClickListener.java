/*
 * Hands debounced clicks on a guide exit dialog view to GuideExitConfirmDialog.onClickBtn together
 * with the clicked view, the same routing the left listener uses.
 */
package com.android.easy.analysis.ui.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

// 引导退出按钮点击监听器定义，继承自DebouncingOnClickListener
// 防止快速连续点击导致的重复触发
class GuideExitRightBtnClickListener extends DebouncingOnClickListener {
    // Binding对象
    final GuideExitConfirmDialog_ViewBinding binding;
    // 引导退出确认对话框实例
    final GuideExitConfirmDialog dialog;

    GuideExitRightBtnClickListener(GuideExitConfirmDialog_ViewBinding binding, GuideExitConfirmDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    /**
     * Reached only for clicks that pass DebouncingOnClickListener's check, so a quick burst of
     * taps gives a single call.
     */
    @Override
    public void doClick(View view) {
        dialog.onClickBtn(view);
    }
}
