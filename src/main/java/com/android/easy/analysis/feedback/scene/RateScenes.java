/*
 * Builds a RateState for each scene and clears stored prompt state when the remote feedback
 * config's version changes.
 */
package com.android.easy.analysis.feedback.scene;

import android.text.TextUtils;

import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.feedback.config.FeedbackConfigHolder;

public class RateScenes {

  public static RateState createRateState(String sceneName) {
    RateState rateState = new RateState(sceneName);
    // A null or empty name gets the constructor defaults: enabled, threshold 1.
    if (TextUtils.isEmpty(sceneName)) {
      return rateState;
    }

    // Stays enabled when no holder or parsed config is available.
    boolean enabled = true;
    FeedbackConfigHolder holder = FeedbackConfigHolder.getInstance();
    if (holder != null && holder.config != null) {
      enabled = holder.config.enable;
    }

    rateState.setTriggerThreshold(1);
    rateState.setEnabled(enabled);
    return rateState;
  }

  public static void resetOnVersionChange(String version) {
    String key = "rate_dialog_scene_version";
    String oldVersion = PathManager.getInstance().getString(key, "");
    // Only clean_file's keys are cleared. The new version is then stored, so the reset runs once
    // per change.
    if (!oldVersion.equals(version)) {
      for (String sceneName : new String[] { "clean_file" }) {
        new RateState(sceneName).resetState();
      }
      PathManager.getInstance().putString(key, version);
    }
  }
}
