/*
 * Passes TranspositionLayout events on to HomeFragment. A ready path is reported as a storage
 * click and opens its result page, finished animations reveal the start button, and active changes
 * are ignored.
 */
package com.android.easy.analysis.ui.home.fragments;

import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.home.views.TranspositionLayout;

class TranspositionListener implements TranspositionLayout.TransitionListener {
  final HomeFragment homeFragment;

  TranspositionListener(HomeFragment homeFragment) {
    this.homeFragment = homeFragment;
  }

  @Override public void onActiveChanged(boolean active) {

  }

  @Override public void onPathReady(String title) {
    EventReporter.trackClickFrom(title,
        "hpclick_storage");
    homeFragment.openResultFragment(title);
  }

  @Override public void onAnimationsDone() {
    homeFragment.showStartButton();
  }
}
