/*
 * Handles a click on the rating action: it stores the scene's clicked flag, then sends a
 * rate_click stats event tagged with the scene name.
 */
package com.android.easy.analysis.feedback;

import android.view.View;

import com.android.easy.analysis.feedback.scene.RateState;
import com.android.easy.analysis.statistics.StatsManager;

final class RateClickListener implements View.OnClickListener {

  final RateState rateState;
  final String sceneName;

  RateClickListener(RateState rateState, String sceneName) {
    this.rateState = rateState;
    this.sceneName = sceneName;
  }

  @Override
  public void onClick(View v) {
    // Once stored, notRatedYet turns false, so shouldShow blocks later prompts under this clicked
    // key.
    rateState.markClicked();
    StatsManager.getInstance().sendEventValue("rate_click", sceneName);
  }
}
