/*
 * Hands debounced clicks on a bottom dialog view to CommonBottomDialog.onClickBtn together with
 * the clicked view, the same routing the left and right listeners use.
 */
package com.android.easy.analysis.ui.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

// 底部对话框按钮点击监听器定义，继承自DebouncingOnClickListener
// 防止快速连续点击导致的重复触发
class CommonBottomDialogMiddleBtnClickListener extends DebouncingOnClickListener {
    // Binding对象
    final CommonBottomDialog_ViewBinding binding;
    // 底部对话框实例
    final CommonBottomDialog dialog;

    CommonBottomDialogMiddleBtnClickListener(CommonBottomDialog_ViewBinding binding, CommonBottomDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    /**
     * Reached only for clicks that DebouncingOnClickListener lets through, so quick double taps
     * call onClickBtn once.
     */
    @Override
    public void doClick(View view) {
        dialog.onClickBtn(view);
    }
}
