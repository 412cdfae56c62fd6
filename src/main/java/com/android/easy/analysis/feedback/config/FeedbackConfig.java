/*
 * Remote feedback settings read from JSON on top of the ModuleData fields. A missing version
 * becomes "0" and a missing delete_times becomes 2. On null input, both fields keep their prior
 * values.
 */
package com.android.easy.analysis.feedback.config;

import com.android.easy.analysis.remoteconfig.ModuleData;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackConfig extends ModuleData {

  public String version;
  public int deleteTimes;

  @Override public void fromJson(JSONObject object) throws JSONException {
    super.fromJson(object);
    if (object == null) {
      return;
    }
    this.version = object.optString("version", "0");
    this.deleteTimes = object.optInt("delete_times", 2);
  }
}
