/*
 * Forwards any click on the bound view to the held AnalysisActivity's onBackPressed, so the view
 * acts like the system back key.
 */
package com.android.easy.analysis.ui;

import android.view.View;

class AnalysisBackClickListener implements View.OnClickListener {
  final AnalysisActivity activity;

  AnalysisBackClickListener(final AnalysisActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
