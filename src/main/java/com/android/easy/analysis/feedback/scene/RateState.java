/*
 * Stores and evaluates rating-prompt state for one scene through PathManager key-value storage: a
 * per-scene trigger count plus shown and clicked flags. The object holds only settings (name,
 * threshold, enabled). Each query reads storage afresh, so separate instances for one scene agree.
 * shouldShow combines the threshold, the flags and network connectivity.
 */
package com.android.easy.analysis.feedback.scene;

import com.android.easy.analysis.engine.util.ConnectivityUtil;
import com.android.easy.analysis.engine.util.PathManager;

public class RateState {

  public int triggerThreshold = 1;
  public boolean enabled;
  public String sceneName;

  public RateState(String sceneName) {
    this.sceneName = sceneName;
    enabled = true;
  }

  public void setTriggerThreshold(int threshold) {
    this.triggerThreshold = threshold;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getTriggerCountKey() {
    return "rate_dialog_scene_trigger_count_" + sceneName;
  }

  /**
   * Only clean_file has its own shown key. Every other scene shares rate_dialog_shown_others, so a
   * prompt shown for one of them suppresses them all; the clicked key below works the same way.
   */
  public String getShownKey() {
    if ("clean_file".equals(sceneName)) {
      return "rate_dialog_shown_" + sceneName;
    }
    return "rate_dialog_shown" + "_others";
  }

  public String getClickedKey() {
    if ("clean_file".equals(sceneName)) {
      return "rate_dialog_clicked_" + sceneName;
    }
    return "rate_dialog_clicked" + "_others";
  }

  private int readTriggerCount() {
    return PathManager.getInstance().getInt(getTriggerCountKey(), 0);
  }

  private void resetTriggerCount() {
    PathManager.getInstance().putInt(getTriggerCountKey(), 0);
  }

  /**
   * Read-modify-write on storage; for example, a stored 0 becomes 1.
   */
  public void incrementTriggerCount() {
    int count = readTriggerCount();
    count++;
    PathManager.getInstance().putInt(getTriggerCountKey(), count);
  }

  public void markShown() {
    PathManager.getInstance().putBoolean(getShownKey(), true);
  }

  public void markClicked() {
    PathManager.getInstance().putBoolean(getClickedKey(), true);
  }

  public boolean isShown() {
    return PathManager.getInstance().getBoolean(getShownKey(), false);
  }

  public boolean isClicked() {
    return PathManager.getInstance().getBoolean(getClickedKey(), false);
  }

  public boolean shouldShow() {
    // Evaluated in order and stopped at the first false, so connectivity is queried only when the
    // other two pass.
    return reachedThreshold() && notRatedYet() && isConnected();
  }

  private boolean reachedThreshold() {
    if (enabled) {
      final int count = readTriggerCount();
      // With threshold 1, a count of 0 fails and a count of 1 passes. The count != 0 test also
      // stops a threshold of 0 or below from passing before any trigger.
      return count != 0 && count >= triggerThreshold;
    }
    return false;
  }

  private boolean notRatedYet() {
    return !isShown() && !isClicked();
  }

  private boolean isConnected() {
    return ConnectivityUtil.isConnected();
  }

  /**
   * Clears this scene's count and both flags; for scenes other than clean_file, the flags are the
   * shared _others keys.
   */
  public void resetState() {
    PathManager.getInstance().putBoolean(getShownKey(), false);
    PathManager.getInstance().putBoolean(getClickedKey(), false);
    resetTriggerCount();
  }

}
