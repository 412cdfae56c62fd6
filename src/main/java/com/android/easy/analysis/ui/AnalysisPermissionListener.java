package com.android.easy.analysis.ui;

import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide.PermissionResultListener;

class AnalysisPermissionListener implements PermissionResultListener {
  final AnalysisActivity activity;

  AnalysisPermissionListener(final AnalysisActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean paramBoolean1, boolean paramBoolean2) {
    // Analysis starts only when the second flag is true. The first flag is reported either way.
    if (paramBoolean2) {
      activity.startAnalysis();
    }
    EventReporter.trackToggle("permission_opened", paramBoolean1);
  }
}
