package com.android.easy.analysis.ui;

import android.view.View;

/**
 * The toolbar back click behaves the same as the system back button.
 */
class AnalysisBackClickListener implements View.OnClickListener {
  final AnalysisActivity activity;

  AnalysisBackClickListener(final AnalysisActivity paramAnalysisActivity) {
    this.activity = paramAnalysisActivity;
  }

  @Override
  public void onClick(View paramView) {
    activity.onBackPressed();
  }
}
