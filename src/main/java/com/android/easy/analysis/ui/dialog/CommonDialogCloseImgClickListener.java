/*
 * Passes debounced clicks on a view bound by CommonDialog_ViewBinding to CommonDialog.onClickBtn,
 * which receives the clicked view.
 */
package com.android.easy.analysis.ui.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

// 对话框按钮点击监听器定义，继承自DebouncingOnClickListener
// 防止快速连续点击导致的重复触发
class CommonDialogCloseImgClickListener extends DebouncingOnClickListener {
    // Binding对象
    final CommonDialog_ViewBinding binding;
    // 对话框实例
    final CommonDialog dialog;

    CommonDialogCloseImgClickListener(CommonDialog_ViewBinding binding, CommonDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    /**
     * Only clicks that pass DebouncingOnClickListener's debounce check arrive here, so repeated
     * fast taps do not call onClickBtn twice.
     */
    @Override
    public void doClick(View view) {
        dialog.onClickBtn(view);
    }
}
