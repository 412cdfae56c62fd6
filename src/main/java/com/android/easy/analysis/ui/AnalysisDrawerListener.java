/*
 * Drawer listener for AnalysisActivity that reports a "leftbar_show" event when the drawer
 * finishes opening and ignores closing, sliding and state changes.
 */
package com.android.easy.analysis.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.android.easy.analysis.statistics.EventReporter;

class AnalysisDrawerListener implements DrawerLayout.DrawerListener {
  final AnalysisActivity activity;

  AnalysisDrawerListener(final AnalysisActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDrawerClosed(View drawerView) {}

  @Override
  public void onDrawerOpened(View drawerView) {
    // Runs on every open, so each separate opening of the drawer is counted.
    EventReporter.trackShow("leftbar_show");
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {}

  @Override
  public void onDrawerStateChanged(int newState) {}
}
