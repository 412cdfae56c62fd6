/*
 * Carries a clashing source and target from copyFile to the main thread and passes them to
 * performCopy, wrapping the target File in a LocalFileEntry.
 */
package com.android.easy.analysis.ui.detail;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.LocalFileEntry;

import java.io.File;

class CopyRetryRunnable implements Runnable {
    final AbstractCopyTask task;
    final FileEntry source;
    final File target;

    CopyRetryRunnable(AbstractCopyTask task, FileEntry source, File target) {
        this.task = task;
        this.source = source;
        this.target = target;
    }

    @Override
    public void run() {
        task.performCopy(source, new LocalFileEntry(target));
    }
}
