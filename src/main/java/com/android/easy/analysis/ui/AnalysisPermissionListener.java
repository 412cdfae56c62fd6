/*
 * Receives the usage-access permission result for AnalysisActivity. Depending on the result, it
 * starts the analysis again, and it always reports the grant state as a "permission_opened" toggle
 * event.
 */
package com.android.easy.analysis.ui;

import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide.PermissionResultListener;

class AnalysisPermissionListener implements PermissionResultListener {
  final AnalysisActivity activity;

  AnalysisPermissionListener(final AnalysisActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean granted, boolean remindAgain) {
    // Analysis starts only when remindAgain is true. granted is reported either way.
    if (remindAgain) {
      activity.startAnalysis();
    }
    EventReporter.trackToggle("permission_opened", granted);
  }
}
