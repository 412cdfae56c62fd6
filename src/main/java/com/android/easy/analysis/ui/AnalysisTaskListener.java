/*
 * Task callback for AnalysisActivity that does all its work in the background step. That step asks
 * GarbageFolderUpdater to update the garbage folders and returns null. The start and finish
 * callbacks are empty.
 */
package com.android.easy.analysis.ui;

import com.android.easy.analysis.garbage.GarbageFolderUpdater;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.task.TaskCallback;

class AnalysisTaskListener implements TaskCallback {
  final AnalysisActivity activity;

  AnalysisTaskListener(final AnalysisActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFinish(PausableTask task, Object result) {}

  @Override
  public void onStart(PausableTask task) {}

  @Override
  public Object runInBackground(PausableTask task) {
    GarbageFolderUpdater.getInstance().updateGarbageFolders(null);
    return null;
  }
}
