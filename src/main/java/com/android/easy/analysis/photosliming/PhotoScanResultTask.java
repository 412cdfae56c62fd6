/*
 * Connects a PhotoScanTask to PhotoListActivity. On start it shows the scan progress. From
 * onHandlerMessage it asks the activity for document-tree access with the given callback. On
 * finish it hands the state code, compressed files, byte totals and page size to the activity,
 * then clears the selection.
 */
package com.android.easy.analysis.photosliming;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;
import com.android.easy.analysis.photosliming.core.PhotoScanTask;
import com.android.easy.analysis.task.PausableTask;

import java.util.List;

class PhotoScanResultTask extends PhotoScanTask {

    final PhotoListActivity activity;
    final DocumentTreeAccess.TreeSelectionListener callback;
    final int pageSize;

    PhotoScanResultTask(PhotoListActivity activity, int sourceType, List folders,
                        DocumentTreeAccess.TreeSelectionListener callback, int pageSize) {
        super(sourceType, folders);
        this.activity = activity;
        this.callback = callback;
        this.pageSize = pageSize;
    }

    @Override
    public void onStart(PausableTask task) {
        super.onStart(task);
        activity.showScanProgress();
    }

    @Override
    public void onHandlerMessage() {
        activity.requestTreeAccess(callback);
    }

    @Override
    public void onFinished(int error, List<FileEntry> files) {
        activity.showCompressResult(error, files, getTotalBytes(), getFreedBytes(), pageSize);
        activity.selectNone();
    }
}
