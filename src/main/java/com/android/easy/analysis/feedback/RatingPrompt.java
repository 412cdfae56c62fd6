/*
 * Entry points for the rating prompt. A scene's trigger count is bumped, and the dialog is shown
 * only when that scene's RateState allows it. After showing, the shown flag is saved and a
 * rate_show event is sent.
 */
package com.android.easy.analysis.feedback;

import android.content.Context;

import com.android.easy.analysis.feedback.dialog.RatingDialog;
import com.android.easy.analysis.feedback.scene.RateScenes;
import com.android.easy.analysis.feedback.scene.RateState;
import com.android.easy.analysis.statistics.StatsManager;

public class RatingPrompt {

  public static void showRatingDialog(Context context, String sceneName) {
    if (context == null) {
      return;
    }
    RateState rateState = RateScenes.createRateState(sceneName);
    // Each call builds a fresh RateState, and the decision rests on stored counts and flags rather
    // than on this object.
    if (rateState.shouldShow()) {
      RatingDialog dialog = new RatingDialog(context);
      dialog.setOnRateClickListener(new RateClickListener(rateState, sceneName));
      dialog.show();
      rateState.markShown();
      StatsManager.getInstance().sendEventValue("rate_show", sceneName);
    }
  }

  public static void incrementSceneCount(String sceneName) {
    RateState rateState = RateScenes.createRateState(sceneName);
    rateState.incrementTriggerCount();
  }

  /**
   * Counts one clean_file trigger before checking. With the threshold of 1 set by RateScenes, even
   * the first call shows the dialog when enabled, online and neither shown nor clicked before.
   */
  public static void showCleanFileRating(Context context) {
    final String sceneName = "clean_file";
    incrementSceneCount(sceneName);
    RatingPrompt.showRatingDialog(context, sceneName);
  }

}
