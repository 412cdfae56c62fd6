/*
 * Forwards any click on the bound view to the held MainActivity's toggleDrawer.
 */
package com.android.easy.analysis.ui;

import android.view.View;

class MainMenuClickListener implements View.OnClickListener {
  final MainActivity activity;

  MainMenuClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.toggleDrawer();
  }
}
