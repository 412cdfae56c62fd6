/*
 * Starts a pausable background copy and shows its outcome. startCopy wraps a CopyFileTask in a
 * PausableTask and runs it. A UriPickedListener built around this manager resumes or cancels that
 * task through the package-visible task and progressDialog fields.
 */
package com.android.easy.analysis.ui.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.ui.dialog.ProgressDialog;
import com.storage.space.es.diskanalyzer.R;

import java.util.List;
import java.util.Observable;

public class CopyManager {
    /**
     * One Observable per manager, shared by every task it starts.
     */
    private Observable observable = new Observable();
    ProgressDialog progressDialog;
    ResultCallback resultCallback;
    PausableTask task;

    public CopyManager(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Returns false and starts nothing when the list is null or empty, the activity is null or the
     * target folder is empty.
     */
    public boolean startCopy(Activity activity, List<FileEntry> sourceFileList, String targetDir) {
        if (sourceFileList == null
                || sourceFileList.isEmpty()
                || activity == null
                || TextUtils.isEmpty(targetDir)) {
            return false;
        }

        UriPickedListener uriPickedListener = new UriPickedListener(this);
        CopyFileTask copyFileTask = new CopyFileTask(this, sourceFileList, targetDir, activity, uriPickedListener);
        // Replaces any earlier task, so the listener always acts on the latest one.
        task = new PausableTask<>(observable, copyFileTask);
        task.execute();
        return true;
    }

    /**
     * A failed copy replaces the count-and-size text with the failure string; with no dialog,
     * nothing is shown.
     */
    final void showCopyResult(Activity activity, int totalCount, long totalSize, boolean success) {
        String finalText = activity.getString(R.string.copy_ok_des, String.valueOf(totalCount), FileSizeFormatter.format(totalSize));
        if (!success) {
            finalText = activity.getString(R.string.copy_fail_des);
        }
        if (progressDialog != null) {
            progressDialog.setDescribeText(finalText);
            progressDialog.scheduleScanStart();
        }
    }

    public interface ResultCallback {
        void onResult(List<FileEntry> newFileList);
    }
}
