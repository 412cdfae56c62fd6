/*
 * Shows a non-cancelable prompt that compares a source file with an existing destination file,
 * giving the path, size and modification time of each, plus an optional apply-to-all checkbox. The
 * constructor inflates the content right away. Callers then register buttons with the setters and
 * call show. show builds a separate CommonDialog from the stored builder and shows that one rather
 * than this instance. isApplyToAll reads the checkbox afterwards.
 */
package com.android.easy.analysis.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.filesystem.FileEntry;
import com.storage.space.es.diskanalyzer.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 覆盖文件对话框类
 */
public class OverwriteDialog extends CommonDialog {
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param sourceFile 原文件
     * @param destFile 目标文件
     */
    public OverwriteDialog(Context context, FileEntry sourceFile, FileEntry destFile) {
        // Shows the apply-to-all checkbox by default.
        this(context, sourceFile, destFile, true);
    }

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param sourceFile 原文件
     * @param destFile 目标文件
     * @param applyToAllFilesCheckBoxVisible 是否显示“应用到所有文件”复选框
     */
    public OverwriteDialog(Context context, FileEntry sourceFile, FileEntry destFile,
            boolean applyToAllFilesCheckBoxVisible) {
        super(context);
        // These three fields must be set before buildContentView, which reads context, sourceFile
        // and destFile.
        this.context = context;
        this.sourceFile = sourceFile;
        this.destFile = destFile;
        // The dialog that is actually displayed comes from this builder, not from this
        // CommonDialog instance itself.
        builder = new CommonDialog.Builder(context);
        builder.setShowTitleDivider(true).setTitleRes(R.string.overwrite_title);
        builder.setRootBackground(R.drawable.common_dialog_bg);
        builder.setTitleBackground(R.drawable.common_dialog_title_bg);
        contentView = buildContentView();
        // Looked up once here so that isApplyToAll can read it after the user answers.
        applyToAllCheckBox = (CheckBox) contentView.findViewById(R.id.cbxApplyToAll);
        if (!applyToAllFilesCheckBoxVisible) {
            // View.GONE leaves the hidden checkbox no space, and isApplyToAll still reads its
            // checked state.
            applyToAllCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * 返回“应用到所有文件”复选框是否被选中
     * 
     * @return 是否被选中
     */
    public boolean isApplyToAll() {
        return applyToAllCheckBox.isChecked();
    }

    /**
     * 构建内容视图
     * 
     * @return 内容视图
     */
    private View buildContentView() {
        // Inflated without a parent, because showDialog later hands it to the builder through
        // setView.
        View result = LayoutInflater.from(context).inflate(R.layout.file_overwrite_option, null);
        TextView message = (TextView) result.findViewById(R.id.message);
        // The prompt is formatted with the destination's display name as its argument.
        message.setText(context.getString(R.string.file_exists_overwrite_prompt_message, destFile.getDisplayName()));
        // The date part follows the device's locale date format. The time part always uses a
        // 12-hour clock with seconds and an AM/PM marker, and its leading space separates the two
        // when they are joined, e.g. a date string followed by " 03:05:09 PM".
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        SimpleDateFormat timeFormat = new SimpleDateFormat(" hh:mm:ss a");
        TextView sourcePath = (TextView) result.findViewById(R.id.source_path);
        TextView sourceSize = (TextView) result.findViewById(R.id.source_size);
        TextView sourceLastModified = (TextView) result.findViewById(R.id.source_last_modified);
        sourcePath.setText(sourceFile.getPath());
        sourceSize.setText(FileSizeFormatter.d(sourceFile.getSize()));
        // Both parts format the same getModified timestamp, wrapped in two separate Date objects.
        sourceLastModified.setText(dateFormat.format(new Date(sourceFile.getModified())) +
                timeFormat.format(new Date(sourceFile.getModified())));
        TextView destPath = (TextView) result.findViewById(R.id.dest_path);
        TextView destSize = (TextView) result.findViewById(R.id.dest_size);
        TextView destLastModified = (TextView) result.findViewById(R.id.dest_last_modified);
        destPath.setText(destFile.getPath());
        destSize.setText(FileSizeFormatter.d(destFile.getSize()));
        destLastModified.setText(dateFormat.format(new Date(destFile.getModified())) +
                timeFormat.format(new Date(destFile.getModified())));
        return result;
    }

    /**
     * Overrides CommonDialog.show so that calling show never displays this instance itself, only
     * the dialog built in showDialog.
     */
    @Override
    public void show() {
        if (contentView != null) {
            showDialog();
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Back press and outside touches are disabled, so the user must answer with one of the
        // buttons.
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.setView(contentView);
        // A text id of 0 means the button was never set, since the int fields default to 0;
        // negative goes on the right, positive on the left and neutral in the middle.
        if (negativeTextRes != 0) {
            builder.setRightButton(negativeTextRes, negativeListener);
        }
        if (positiveTextRes != 0) {
            builder.setLeftButton(positiveTextRes, positiveListener);
        }
        if (neutralTextRes != 0) {
            builder.setMiddleButton(neutralTextRes, neutralListener);
        }
        // The built dialog is not kept, so this class holds no reference it could use to dismiss
        // it.
        builder.build().show();
    }

    /**
     * 设置确认按钮
     * 
     * @param positiveRes 按钮文本资源ID
     * @param listener 监听器
     */
    public void setPositiveButton(int positiveRes, DialogInterface.OnClickListener listener) {
        // Only stores the values; they take effect when show is called, so buttons must be set
        // first.
        positiveTextRes = positiveRes;
        positiveListener = listener;
    }

    /**
     * 设置取消按钮
     * 
     * @param negativeRes 按钮文本资源ID
     * @param listener 监听器
     */
    public void setNegativeButton(int negativeRes, DialogInterface.OnClickListener listener) {
        negativeTextRes = negativeRes;
        negativeListener = listener;
    }

    /**
     * 设置中立按钮
     * 
     * @param neutralRes 按钮文本资源ID
     * @param listener 监听器
     */
    public void setNeutralButton(int neutralRes, DialogInterface.OnClickListener listener) {
        neutralTextRes = neutralRes;
        neutralListener = listener;
    }

    /**
     * Button settings collected by the setters and read only in showDialog; a text id of 0 means
     * no button.
     */
    private int positiveTextRes;
    private int negativeTextRes;
    private int neutralTextRes;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    private CommonDialog.Builder builder;
    private Context context; // 上下文
    /**
     * Source and destination entries, which buildContentView reads from within the constructor.
     */
    private final FileEntry sourceFile;
    private final FileEntry destFile;
    private View contentView; // 内容视图
    private CheckBox applyToAllCheckBox; // 应用到所有CheckBox
}
