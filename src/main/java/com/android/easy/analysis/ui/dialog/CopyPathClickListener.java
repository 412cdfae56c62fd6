/*
 * Copies the current text of the property dialog's path view to the system clipboard and shows a
 * toast; the dialog's activity is used both to reach the clipboard service and to show the toast.
 */
package com.android.easy.analysis.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.android.easy.analysis.util.ToastUtil;
import com.storage.space.es.diskanalyzer.R;

// 路径复制点击监听器定义
class CopyPathClickListener implements View.OnClickListener {
    // PropertyDialog实例
    final PropertyDialog dialog;
    // 路径TextView实例
    final TextView pathView;

    CopyPathClickListener(PropertyDialog dialog, TextView pathView) {
        this.dialog = dialog;
        this.pathView = pathView;
    }

    /**
     * 路径复制点击事件
     * 
     * @param view 点击的View
     */
    @Override
    public void onClick(View view) {
        if (pathView != null) {
            // The text is read at click time, so it is whatever the path view shows at that
            // moment, not the text it had when this listener was built.
            String path = pathView.getText().toString();
            Activity activity = dialog.activity;
            // The service is cast to the older android.text.ClipboardManager, which only holds
            // plain text.
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // When no clipboard service is returned, nothing is copied and no toast appears.
            if (clipboardManager != null) {
                clipboardManager.setText(path);
                ToastUtil.a(dialog.activity, true, R.string.copy_path_to_clipboard);
            }
        }
    }
}
