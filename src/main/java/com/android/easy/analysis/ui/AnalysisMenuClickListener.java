package com.android.easy.analysis.ui;

import android.view.View;

/**
 * Toolbar menu click that opens or closes the drawer through AnalysisActivity.toggleDrawer().
 */
class AnalysisMenuClickListener implements View.OnClickListener {
  final AnalysisActivity activity;

  AnalysisMenuClickListener(final AnalysisActivity paramAnalysisActivity) {
    this.activity = paramAnalysisActivity;
  }

  @Override
  public void onClick(View paramView) {
    activity.toggleDrawer();
  }
}
