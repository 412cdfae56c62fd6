/*
 * Forwards any click on the bound view to the held MainActivity's onBackPressed, so the view acts
 * like the system back key.
 */
package com.android.easy.analysis.ui;

import android.view.View;

class MainBackClickListener implements View.OnClickListener {
  final MainActivity activity;

  MainBackClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
