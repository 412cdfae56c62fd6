/*
 * Builds and shows a properties dialog for a file entry. It shows the name, icon and size, and
 * then either a copyable path and modification time for ordinary files, or the package name and
 * getFullTitle text for app entries. The constructor builds the content right away. Callers then
 * register buttons with the setters and call showIfReady, which passes the content and buttons to
 * a CommonDialog.Builder and shows the built dialog. A null entry leaves no content, so nothing is
 * shown.
 */
package com.android.easy.analysis.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.albumart.ImageLoaderHelper;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.AppFileEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.util.ToastUtil;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 属性对话框类
 */
public class PropertyDialog {
    /**
     * 构造函数
     * 
     * @param activity Activity对象
     * @param file 文件条目，为null时提示访问失败
     * @param showImmediately 未使用
     */
    public PropertyDialog(Activity activity, FileEntry file, boolean showImmediately) {
        this.activity = activity;
        // The title and backgrounds are set on the builder up front; showDialog later adds the
        // view and the buttons.
        builder = new CommonDialog.Builder(this.activity).setShowTitleDivider(true).setTitleRes(R.string.property_title);
        builder.setRootBackground(R.drawable.common_dialog_bg).setTitleBackground(R.drawable.common_dialog_title_bg);
        // A null entry only produces a failure toast; contentView stays null, so showIfReady does
        // nothing later.
        if (file == null) {
            ToastUtil.a(activity, false, R.string.access_failed);
        } else {
            path = file.getPath();
            contentView = buildContentView(file);
        }
    }

    /**
     * 构建内容视图
     * 
     * @param file 文件条目
     * @return 内容视图
     */
    private View buildContentView(FileEntry file) {
        // Inflated without a parent; showDialog hands it to the builder through setView.
        View result = LayoutInflater.from(activity).inflate(R.layout.property_content_layout, null);
        TextView propertyNameText = (TextView) result.findViewById(R.id.property_name_text);
        ImageView fileIconImageView = (ImageView) result.findViewById(R.id.file_icon);
        TextView propertyPathText = (TextView) result.findViewById(R.id.property_path_text);
        Button copyButton = (Button) result.findViewById(R.id.copy_btn);
        TextView propertySizeText = (TextView) result.findViewById(R.id.property_size_text);
        TextView propertyModifiedTypeText = (TextView) result.findViewById(R.id.property_modified_type);
        TextView propertyModifiedText = (TextView) result.findViewById(R.id.property_modified_text);
        propertyNameText.setText(file.getDisplayName());
        File fileObj = new File(file.getPath());
        // The size comes from java.io.File, not from the entry; directories are shown as 0, and a
        // missing file also reads 0 because File.length returns 0 for it.
        long size = fileObj.length();
        if (fileObj.isDirectory()) {
            size = 0;
        } else if (size < 0) {
            size = 0;
        }
        setSizeText(propertySizeText, size);
        // App entries reuse the path and modified rows: their labels change to package and
        // version, and their values to the package name and getFullTitle.
        if (file instanceof AppFileEntry) {
            AppFileEntry appFileEntry = (AppFileEntry) file;
            String packageName = appFileEntry.getPackageName();
            try {
                // Any exception while loading the app icon falls back to the generic APK image.
                PackageManager packageManager = AnalysisApplication.getInstance().getPackageManager();
                Drawable appIconDrawable = appFileEntry.getAppInfo().loadIcon(packageManager);
                fileIconImageView.setImageDrawable(appIconDrawable);
            } catch (Exception e) {
                fileIconImageView.setImageResource(R.drawable.format_apk);
                e.printStackTrace();
            }
            // The copy row is hidden for apps, so a package name is never copied.
            TextView propertyPathType = (TextView) result.findViewById(R.id.property_path_type);
            ((TableRow) result.findViewById(R.id.property_table_button)).setVisibility(View.GONE);
            propertyPathType.setText(R.string.property_package);
            propertyPathText.setText(packageName);
            propertyModifiedTypeText.setText(R.string.property_version);
            propertyModifiedText.setText(appFileEntry.getFullTitle());
        } else {
            // Other entries get their thumbnail loaded by ImageLoaderHelper, and their path is
            // rebuilt through PathUtils2.H and then PathUtils2.t.
            ImageLoaderHelper.displayFileThumbnail(file, fileIconImageView);
            propertyPathText.setText(PathUtils2.t(PathUtils2.H(file.getPath())));
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(activity);
            // The date follows the device locale, and the time a fixed 12-hour pattern with
            // seconds and AM/PM, joined to it by the pattern's leading space.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" hh:mm:ss a");
            // A modification time of 0 or less shows the not-available text instead of a date.
            if (file.getModifiedTime() > 0) {
                String modifiedString = dateFormat.format(new Date(file.getModifiedTime())) + simpleDateFormat.format(new Date(file.getModified()));
                propertyModifiedText.setText(modifiedString);
            } else {
                propertyModifiedText.setText(R.string.property_na);
            }
            // Copies whatever the path view shows when clicked; CopyPathClickListener reaches the
            // activity through the package-visible field.
            copyButton.setOnClickListener(new CopyPathClickListener(this, propertyPathText));
        }
        return result;
    }

    /**
     * 设置大小文本
     * 
     * @param txtSize TextView对象
     * @param size 大小
     */
    private void setSizeText(TextView txtSize, long size) {
        txtSize.setText(FileSizeFormatter.d(size));
    }

    /**
     * 内容视图已构建时显示对话框
     */
    public void showIfReady() {
        // Nothing is shown when the constructor received a null entry.
        if (contentView != null) {
            showDialog();
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // Buttons registered after this call do not appear on the shown dialog, because the
        // setters only store values that are read here.
        builder.setView(contentView);
        // A text id of 0 means unset; negative goes to the right button, positive to the left, and
        // neutral becomes the single button.
        if (negativeTextRes != 0) {
            builder.setRightButton(negativeTextRes, negativeListener);
        }
        if (positiveTextRes != 0) {
            builder.setLeftButton(positiveTextRes, positiveListener);
        }
        if (neutralTextRes != 0) {
            builder.setSingleButton(neutralTextRes, neutralListener);
        }
        builder.build().show();
    }

    /**
     * 设置确认按钮
     * 
     * @param positiveRes 按钮文本资源ID
     * @param listener OnClickListener对象
     */
    public void setPositiveButton(int positiveRes, DialogInterface.OnClickListener listener) {
        positiveTextRes = positiveRes;
        positiveListener = listener;
    }

    /**
     * 设置取消按钮
     * 
     * @param negativeRes 按钮文本资源ID
     * @param listener OnClickListener对象
     */
    public void setNegativeButton(int negativeRes, DialogInterface.OnClickListener listener) {
        negativeTextRes = negativeRes;
        negativeListener = listener;
    }

    /**
     * 设置中立按钮
     * 
     * @param neutralRes 按钮文本资源ID
     * @param listener OnClickListener对象
     */
    public void setNeutralButton(int neutralRes, DialogInterface.OnClickListener listener) {
        neutralTextRes = neutralRes;
        neutralListener = listener;
    }

    /**
     * Package-visible so that CopyPathClickListener can get the clipboard service and show its
     * toast.
     */
    Activity activity;
    private int positiveTextRes;
    private int negativeTextRes;
    private int neutralTextRes;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    private CommonDialog.Builder builder;
    /**
     * Stays null when the entry was null; showIfReady uses it as its readiness check.
     */
    private View contentView = null;
    private String path = null;
    private boolean initialized = false;
}
