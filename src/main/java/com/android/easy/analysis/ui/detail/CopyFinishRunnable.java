/*
 * Lets scheduleFinish deliver the task's onFinished call on the main thread.
 */
package com.android.easy.analysis.ui.detail;

class CopyFinishRunnable implements Runnable {
    final AbstractCopyTask task;

    CopyFinishRunnable(AbstractCopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onFinished();
    }
}
