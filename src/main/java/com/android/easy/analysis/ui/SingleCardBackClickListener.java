/*
 * Forwards any click on the bound view to the held AnalysisSingleCardActivity's onBackPressed, so
 * the view acts like the system back key.
 */
package com.android.easy.analysis.ui;

import android.view.View;

class SingleCardBackClickListener implements View.OnClickListener {
  final AnalysisSingleCardActivity activity;

  SingleCardBackClickListener(final AnalysisSingleCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
