package com.android.easy.analysis.ui;

import com.android.easy.analysis.garbage.GarbageFolderUpdater;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.task.TaskCallback;

/**
 * The only work of this task is refreshing garbage folders in the background. The start and finish
 * callbacks do nothing, and the result is always null.
 */
class AnalysisTaskListener implements TaskCallback {
  final AnalysisActivity activity;

  AnalysisTaskListener(final AnalysisActivity paramAnalysisActivity) {
    this.activity = paramAnalysisActivity;
  }

  @Override
  public void onFinish(PausableTask paramPausableTask, Object paramObject) {}

  @Override
  public void onStart(PausableTask paramPausableTask) {}

  @Override
  public Object runInBackground(PausableTask paramPausableTask) {
    // Passing a null callback means no completion notification comes back here.
    GarbageFolderUpdater.getInstance().updateGarbageFolders(null);
    return null;
  }
}
