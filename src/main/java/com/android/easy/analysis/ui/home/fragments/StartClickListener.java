/*
 * Start button handler built on ThrottledClickListener. While the transposition layout is not
 * active, it records the start time, reports the click with the current path and opens the result
 * page for that path.
 */
package com.android.easy.analysis.ui.home.fragments;

import android.view.View;

import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.home.views.ThrottledClickListener;

class StartClickListener extends ThrottledClickListener {
  final HomeFragment homeFragment;

  StartClickListener(HomeFragment homeFragment) {
    this.homeFragment = homeFragment;
  }

  @Override public void onThrottledClick(View v) {
    if (! homeFragment.transLayout.isActive()) {
      PathManager.getInstance().setStartTime(System.currentTimeMillis());
      String path = homeFragment.transLayout.getCurrentPath();
      EventReporter.trackClickFrom(path, "hpclick_start");
      homeFragment.openResultFragment(path);
    }
  }
}
