package com.android.easy.analysis.ui;

import android.view.View;

/**
 * The toolbar back click behaves the same as the system back button.
 */
class SingleCardBackClickListener implements View.OnClickListener {
  final AnalysisSingleCardActivity activity;

  SingleCardBackClickListener(final AnalysisSingleCardActivity paramAnalysisSingleCardActivity) {
    this.activity = paramAnalysisSingleCardActivity;
  }

  @Override
  public void onClick(View paramView) {
    activity.onBackPressed();
  }
}
