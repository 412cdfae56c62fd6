/*
 * Copy task that wires the copy work of AbstractCopyTask to the activity's UI and to the shared
 * state in CopyManager. When performCopy is called for a source and destination pair, it shows an
 * overwrite prompt. Each of the prompt's three buttons records a choice on this task and resumes
 * copyManager.task. A handler message asks an AbsBaseActivity for document-tree access with
 * treeListener. onFinished builds the copying progress dialog and stores it in CopyManager, and
 * onFinish reports the outcome through CopyManager and its optional result callback.
 */
package com.android.easy.analysis.ui.detail;

import android.app.Activity;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.ui.CardLoader;
import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.android.easy.analysis.ui.dialog.DialogUtils;
import com.android.easy.analysis.ui.dialog.OverwriteDialog;
import com.android.easy.analysis.util.Logger;
import com.storage.space.es.diskanalyzer.R;

import java.util.List;

class CopyFileTask extends AbstractCopyTask {

    final Activity activity;
    /**
     * Passed to requestTreeAccess, so the activity can report the chosen tree back to whoever
     * created this task.
     */
    final DocumentTreeAccess.TreeSelectionListener treeListener;
    /**
     * Shared state: the running task that the dialog listeners resume or cancel, the progress
     * dialog and the result callback.
     */
    final CopyManager copyManager;

    CopyFileTask(CopyManager copyManager, List items, String targetFolder,
                 Activity activity, DocumentTreeAccess.TreeSelectionListener listener) {
        super(items, targetFolder);
        this.copyManager = copyManager;
        this.activity = activity;
        this.treeListener = listener;
    }

    @Override
    public void onStart(PausableTask task) {
        super.onStart(task);
    }

    @Override
    public void onHandlerMessage() {
        // Only an AbsBaseActivity can ask for tree access; with any other activity this message
        // has no effect.
        if(activity instanceof AbsBaseActivity){
            ((AbsBaseActivity)activity).requestTreeAccess(treeListener);
        }
    }

    @Override
    public void performCopy(FileEntry source, FileEntry dest) {
        Logger.d("CopyFile", "onPromptOverwrite:" + source.getPath() + "|" + dest.getPath());
        // Button slots differ from their meanings: negative is overwrite, neutral is rename and
        // positive is skip, and each listener dismisses the prompt and resumes the task.
        OverwriteDialog dialog = new OverwriteDialog(activity, source, dest);
        dialog.setNegativeButton(R.string.action_overwrite, new OverwriteClickListener(this, dialog));
        dialog.setNeutralButton(R.string.action_rename, new RenameClickListener(this, dialog));
        dialog.setPositiveButton(R.string.action_skip, new SkipClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onFinish(PausableTask task, List<FileEntry> entries) {
        super.onFinish(task, entries);
        // Any non-empty returned list counts as success; a null or empty list counts as failure.
        boolean result = (entries != null && !entries.isEmpty());
        copyManager.showCopyResult(activity, getCopiedCount(), getTotalSize(), result);
        if (copyManager.resultCallback != null) {
            copyManager.resultCallback.onResult(entries);
        }
    }

    @Override
    public void onFinished() {
        String copyingText = activity.getString(R.string.copy_ing_str);

        copyManager.progressDialog = DialogUtils
                .showProgressDialog(activity, R.drawable.img_scan_complete,
                        copyingText, null);
        // Touching outside cannot close the dialog; only a cancel reaches CopyCancelListener,
        // which stops the copy.
        copyManager.progressDialog.setCanceledOnTouchOutside(false);
        copyManager.progressDialog
                .setOnCancelListener(new CopyCancelListener(this));
        copyManager.progressDialog.setDescribeText(copyingText);
        copyManager.progressDialog.show();

        EventReporter.trackShowFrom(CardLoader.currentPath,
                "backup_result_show");
    }

}
