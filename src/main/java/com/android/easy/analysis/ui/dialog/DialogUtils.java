/*
 * Static helpers that create, configure and immediately show the app's dialogs: a non-cancelable
 * progress dialog, a two-button bottom dialog, a property dialog whose buttons depend on the kind
 * of file, and a single-button error dialog.
 */
package com.android.easy.analysis.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.easy.analysis.filesystem.AppFileEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.FileType;
import com.storage.space.es.diskanalyzer.R;

public class DialogUtils {
    /**
     * 显示进度对话框
     * @param context 上下文
     * @param iconResId 图标资源ID
     * @param describeText 描述文本
     * @param adView 视图
     * @return 进度对话框，context为null时返回null
     */
    public static ProgressDialog showProgressDialog(Context context, int iconResId, String describeText, View adView) {
        ProgressDialog dialog;
        // A null context yields a null result and nothing is shown, so callers must check the
        // return value.
        if (context == null) {
            dialog = null;
        } else {
            dialog = new ProgressDialog(context);
            dialog.setIconResId(iconResId);
            dialog.setDescribeText(describeText);
            dialog.setAdView(adView);
            // ScanAnimatorListener sets both to true when the scan animation ends, so until then
            // the dialog can only be closed by code.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return dialog;
    }

    /**
     * 显示通用底部对话框
     * @param context 上下文
     * @param titleRes 标题资源ID
     * @param leftTextRes 左按钮文本资源ID
     * @param leftListener 左按钮点击监听器
     * @param follow 右按钮文本资源ID
     * @param listener 右按钮点击监听器
     * @return 通用底部对话框
     */
    public static CommonBottomDialog showCommonBottomDialog(Context context, int titleRes, int leftTextRes, DialogInterface.OnClickListener leftListener, int follow, DialogInterface.OnClickListener listener) {
        // The follow argument supplies the right button's text; the dialog is already showing when
        // it is returned.
        CommonBottomDialog dialog = new CommonBottomDialog.Builder(context).setTitleRes(titleRes).setLeftButton(leftTextRes, leftListener).setRightButton(follow, listener).build();
        dialog.show();
        return dialog;
    }

    /**
     * 显示属性对话框
     * @param activity Activity
     * @param file 文件条目
     * @return 属性对话框
     */
    public static PropertyDialog showPropertyDialog(Activity activity, FileEntry file) {
        String path = file.getPath();
        PropertyDialog dialog = new PropertyDialog(activity, file, true);
        // Folders get one dismiss button and apps one confirm button; every other file gets an
        // open button and a cancel button, which PropertyDialog.showDialog places on the right and
        // on the left respectively.
        if (file.getType() == FileType.FOLDER) {
            dialog.setNeutralButton(R.string.folder_property_single_txt, new FolderPropertyDismissClickListener());
        } else if (file instanceof AppFileEntry) {
            dialog.setNeutralButton(R.string.confirm_ok, new AppPropertyDismissClickListener());
        } else {
            dialog.setNegativeButton(R.string.open_file_title, new OpenFileClickListener(activity, path));
            dialog.setPositiveButton(R.string.confirm_cancel, new FilePropertyDismissClickListener());
        }
        // Shows nothing when PropertyDialog could not build its content view, but the dialog
        // object is still returned.
        dialog.showIfReady();
        return dialog;
    }
    /**
     * 显示错误对话框
     * @param context 上下文
     */
    public static void showErrorDialog(Context context) {
        // A null context is ignored without any message; the dialog has no title divider and a
        // single button that only dismisses it.
        if (context != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setTitleRes(R.string.streaming_network_error);
            builder.setShowTitleDivider(false);
            builder.setSingleButton(R.string.confirm_ok, new ErrorDialogDismissClickListener());
            CommonDialog dialog = builder.build();
            dialog.show();
        }
    }
}
