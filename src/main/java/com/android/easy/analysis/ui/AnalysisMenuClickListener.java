/*
 * Forwards any click on the bound view to the held AnalysisActivity's toggleDrawer.
 */
package com.android.easy.analysis.ui;

import android.view.View;

class AnalysisMenuClickListener implements View.OnClickListener {
  final AnalysisActivity activity;

  AnalysisMenuClickListener(final AnalysisActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.toggleDrawer();
  }
}
