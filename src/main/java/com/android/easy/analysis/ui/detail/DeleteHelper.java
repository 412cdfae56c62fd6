/*
 * Deletes a list of file entries from the UI. confirmDelete builds a message and shows a bottom
 * sheet whose OK button calls executeDelete. executeDelete wraps a DeleteTask in a PausableTask,
 * keeps it in the task field and starts it. DeleteTask then calls back into showDeleteProgress and
 * showDeleteResult, which share the progressDialog field. The cancel and tree-selection listeners
 * act on that same task and dialog. matchesFilter is a separate static entry that passes a path
 * and filter lists to LocalFileOps.deleteFiles.
 */
package com.android.easy.analysis.ui.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.filesystem.EngineFolderEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.NamedFileEntry;
import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;
import com.android.easy.analysis.filesystem.local.LocalFileOps;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.task.OpenDocTreeException;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.ui.CardLoader;
import com.android.easy.analysis.ui.dialog.CommonBottomDialog;
import com.android.easy.analysis.ui.dialog.DialogUtils;
import com.android.easy.analysis.ui.dialog.ProgressDialog;
import com.android.easy.analysis.util.StringBuilderPool;
import com.android.easy.analysis.util.ToastUtil;
import com.storage.space.es.diskanalyzer.R;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class DeleteHelper {

    /**
     * Shared by every PausableTask this helper creates.
     */
    private Observable observable = new Observable();
    /**
     * May be null; DeleteTask checks it before reporting.
     */
    DeleteResultListener resultListener;
    /**
     * Set only by showDeleteProgress, so it stays null when a delete runs without progress.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced by each executeDelete; the cancel and tree callbacks always act on the most recent
     * task.
     */
    PausableTask task;

    public DeleteHelper(DeleteResultListener listener) {
        resultListener = listener;
    }

    /**
     * Returns false for a null entry or an empty path without touching storage; otherwise it
     * returns LocalFileOps.deleteFiles' result, and an OpenDocTreeException from it propagates to
     * the caller.
     */
    public static boolean matchesFilter(FileEntry parent, List<String> extensions, List<String> matchPathNames) throws OpenDocTreeException {
        if (parent == null) {
            return false;
        }
        String path = parent.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return LocalFileOps.deleteFiles(path, extensions, matchPathNames);
    }

    /**
     * Requires a non-empty list, because the first entry chooses the wording: a single folder, a
     * single file with its size, or several items named by the first entry with the total count,
     * followed by a contains line where showDetail allows it.
     */
    private String buildConfirmMessage(Activity activity, List<FileEntry> entries) {
        String message;
        int count = entries.size();
        FileEntry entry = entries.get(0);
        boolean single = count == 1;
        boolean isDir = entry.getType().isDirectory();
        // A single plain file already carries its size in the message
        boolean showDetail = !(single && !isDir);
        int containFileCount = 0;
        long contentSize = 0L;

        if (single) {
            if (isDir) {
                message = MessageFormat.format(activity.getString(R.string.msg_delete_folder_confirm),
                        entry.getDisplayName());
            } else {
                message = MessageFormat.format(activity.getString(R.string.delete_confirm_message),
                        entry.getDisplayName());
                message = message
                        + "\n\n"
                        + activity.getString(R.string.property_size)
                        + FileSizeFormatter.formatSize(entry
                        .getSize());
            }
        } else {
            message = MessageFormat.format(activity
                    .getString(R.string.msg_delete_multi_confirm), entry
                    .getDisplayName(), count);
        }

        if (showDetail) {
            StringBuilder containText = StringBuilderPool.acquire();
            // A single folder that is not an EngineFolderEntry has no file or folder counts, so no
            // contains line is built for it.
            if (single && !(entry instanceof EngineFolderEntry)) {
                return message + "\n" + containText.toString();
            }
            if (single) {

                // Unlike the multi-select loop, no 1 is added here. With getFileCount 4 and
                // getDirCount 1, a single folder counts 5, but the same folder in a
                // multi-selection counts 6.
                containFileCount = (((EngineFolderEntry) entry).getFileCount()
                        + ((EngineFolderEntry) entry).getDirCount());
                contentSize = entry.getSize();
            } else {
                // Example: a folder with getFileCount 4, getDirCount 1 and size 10 MB, a
                // NamedFileEntry, and a plain 2 MB file give 6 + 1 + 1 = 8 items and 12 MB.
                Iterator<FileEntry> iterator = entries.iterator();

                while (iterator.hasNext()) {
                    entry = iterator.next();
                    if (entry instanceof EngineFolderEntry) {
                        containFileCount += ((EngineFolderEntry) entry)
                                .getFileCount()
                                + ((EngineFolderEntry) entry).getDirCount() + 1;

                        contentSize += entry.getSize();
                    } else if (entry instanceof NamedFileEntry) {
                        // A NamedFileEntry counts as one item, but its size is not added.
                        containFileCount++;
                    } else {
                        containFileCount++;
                        contentSize += entry.getSize();
                    }
                }
            }

            // The line is: the contains label, the count, a space, the files label, ", ", the size
            // label, the formatted size and a newline.
            containText
                    .append(activity.getString(R.string.property_contains))
                    .append(containFileCount).append(" ")
                    .append(activity.getString(R.string.category_files))
                    .append(", ")
                    .append(activity.getString(R.string.property_size))
                    .append(FileSizeFormatter.formatSize(contentSize))
                    .append("\n");

            message = (message + "\n") + containText.toString();
        }

        return message;
    }

    /**
     * The entries go to DeleteTask twice, once as the work items and once as the full list that
     * success is measured against. The task is stored before execute so the cancel and tree
     * callbacks can reach it.
     */
    public void executeDelete(final Activity activity, final List<FileEntry> entries, final boolean isShowProgress) {
        DocumentTreeAccess.TreeSelectionListener callback = new UriResultCallback(this, isShowProgress);
        DeleteTask deleteTask = new DeleteTask(this, entries, isShowProgress, activity, callback, entries);
        task = new PausableTask<>(observable, deleteTask);
        task.execute();
    }

    /**
     * Shows nothing and returns false for a null or empty list or a null activity; otherwise it
     * returns true as soon as the sheet is shown, before the user answers.
     */
    public boolean confirmDelete(final Activity activity, final List<FileEntry> entries) {
        if (entries == null || entries.isEmpty() || activity == null) {
            return false;
        }
        CommonBottomDialog.Builder builder = new CommonBottomDialog.Builder(activity);
        builder.setRightButton(R.string.confirm_ok, new ConfirmOkListener(this, activity, entries));
        builder.setLeftButton(R.string.confirm_cancel, new ConfirmCancelListener(this));
        builder.setOnDismissListener(new DismissFinishListener(this, activity));
        builder.setTitle(buildConfirmMessage(activity, entries));
        builder.build().show();
        return true;
    }

    /**
     * On failure, a showing progress dialog is dismissed unless the activity is finishing, and a
     * toast is shown. On success, the count and formatted size go into the dialog before
     * scheduleScanStart.
     */
    final void showDeleteResult(Activity activity, int successCount, long totalSize, boolean result) {

        String deleteDescription = activity.getString(R.string.delete_ok_des,
                String.valueOf(successCount), FileSizeFormatter.formatSize(totalSize));
        if (!result) {
            String failText = activity.getString(R.string.delete_fail_des);
            ProgressDialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            ToastUtil.showToast(activity, failText);
        } else {
            ProgressDialog dialog = progressDialog;
            if (dialog != null) {
                dialog.setDescribeText(deleteDescription);
                progressDialog.scheduleScanStart();
            }
        }
    }

    final void showDeleteProgress(Activity activity) {
        String deleteText = activity.getString(R.string.delete_ing_str);
        // Each call replaces progressDialog. DeleteTask calls this from onStart only when progress
        // is shown, so showDeleteResult finds the same dialog.
        progressDialog = DialogUtils
                .showProgressDialog(activity, R.drawable.img_scan_complete,
                        deleteText, null);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels the delete task through DeleteCancelListener.
        progressDialog.setOnCancelListener(new DeleteCancelListener(this));
        progressDialog.show();
        EventReporter.trackShowFrom(CardLoader.currentPath,
                "delete_result_show");
    }

    /**
     * result is true only when every requested entry came back from the task; entries holds the
     * ones that did.
     */
    public interface DeleteResultListener {
        public abstract void onDeleteResult(boolean result, List<FileEntry> entries);
    }
}
