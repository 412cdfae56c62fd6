/*
 * Deletion job run by a PausableTask: AbstractAnalysisTask works through the items, and this
 * subclass adds the UI steps around it. onStart shows DeleteHelper's progress dialog when
 * showProgress is set. onFinish reports to that dialog and to the helper's result listener.
 * onHandlerMessage asks the activity for tree access with the listener that later resumes or
 * cancels the task.
 */
package com.android.easy.analysis.ui.detail;

import android.app.Activity;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.ui.base.AbsBaseActivity;

import java.util.List;

class DeleteTask extends AbstractAnalysisTask {
    final Activity activity;
    final List allItems;
    final DocumentTreeAccess.TreeSelectionListener listener;
    final DeleteHelper helper;
    final boolean showProgress;

    DeleteTask(DeleteHelper helper, List items, boolean showProgress,
               Activity activity, DocumentTreeAccess.TreeSelectionListener listener,
               List allItems) {
        super(items);
        this.helper = helper;
        this.showProgress = showProgress;
        this.activity = activity;
        this.listener = listener;
        this.allItems = allItems;
    }

    @Override
    public void onStart(PausableTask task) {
        super.onStart(task);
        if (this.showProgress) {
            this.helper.showDeleteProgress(this.activity);
        }
    }

    @Override
    public void onFinish(PausableTask task, List<FileEntry> entries) {
        super.onFinish(task, entries);
        // Success requires the returned list to match allItems in size; for example, 3 of 4
        // deleted gives false, yet the listener still receives the 3.
        boolean result = entries.size() == this.allItems.size();
        if (this.showProgress) {
            this.helper.showDeleteResult(this.activity, getItemCount(),
                    getTotalSize(), result);
        }

        if (this.helper.resultListener != null) {
            // The listener is notified whether or not progress is shown.
            this.helper.resultListener.onDeleteResult(result, entries);
        }
    }

    @Override
    public void onHandlerMessage() {
        if (this.activity instanceof AbsBaseActivity) {
            ((AbsBaseActivity) this.activity).requestTreeAccess(this.listener);
        }
    }
}
