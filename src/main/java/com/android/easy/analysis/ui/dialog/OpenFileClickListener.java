/*
 * Dismisses the property dialog and then hands the stored path to AppRunner.a as both of its
 * string arguments, together with the stored activity.
 */
package com.android.easy.analysis.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.easy.analysis.util.AppRunner;

// 打开文件点击监听器
// 关闭对话框后打开文件
final class OpenFileClickListener implements DialogInterface.OnClickListener {
    // Activity 对象
    final Activity activity;
    // 文件路径
    final String path;

    OpenFileClickListener(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before AppRunner.a runs, so it is gone whatever that call does.
        dialog.dismiss();
        AppRunner.a(activity, path, path);
    }
}
