package com.android.easy.analysis.ui;

import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide.PermissionResultListener;

class SingleCardPermissionListener implements PermissionResultListener {
  final AnalysisSingleCardActivity activity;

  SingleCardPermissionListener(final AnalysisSingleCardActivity activity) {
    this.activity = activity;
  }

  /**
   * Unlike the analysis screen, this only reports the first flag and never starts analysis.
   */
  @Override
  public void onResult(boolean paramBoolean1, boolean paramBoolean2) {
    EventReporter.trackToggle("permission_opened", paramBoolean1);
  }
}
