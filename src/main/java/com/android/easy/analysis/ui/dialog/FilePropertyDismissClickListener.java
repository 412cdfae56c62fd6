package com.android.easy.analysis.ui.dialog;

import android.content.DialogInterface;

// 关闭对话框的点击监听器：文件属性对话框的取消按钮
final class FilePropertyDismissClickListener implements DialogInterface.OnClickListener {
    /**
     * 点击事件回调方法，关闭对话框
     * @param dialog 对话框接口
     * @param which 被点击的按钮
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog whichever button was pressed; which is ignored.
        dialog.dismiss();
    }
}
