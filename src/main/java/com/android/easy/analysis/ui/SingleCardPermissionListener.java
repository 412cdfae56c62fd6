package com.android.easy.analysis.ui;

import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide.PermissionResultListener;

class SingleCardPermissionListener implements PermissionResultListener {
  final AnalysisSingleCardActivity activity;

  SingleCardPermissionListener(final AnalysisSingleCardActivity activity) {
    this.activity = activity;
  }

  /**
   * Unlike the analysis screen, this only reports granted and never starts analysis.
   */
  @Override
  public void onResult(boolean granted, boolean remindAgain) {
    EventReporter.trackToggle("permission_opened", granted);
  }
}
