/*
 * Remote config module for the rating feature. parse turns the fetched contents into a
 * FeedbackConfig and keeps it in config. On success it lets RateScenes clear stored prompt state
 * when the version changed. getInstance finds this module under the same AppConfig.secretKey value
 * that the constructor registers it with.
 */
package com.android.easy.analysis.feedback.config;

import com.android.easy.analysis.feedback.scene.RateScenes;
import com.android.easy.analysis.remoteconfig.AppConfig;
import com.android.easy.analysis.remoteconfig.ModuleConfig;
import com.android.easy.analysis.remoteconfig.ModuleData;
import com.android.easy.analysis.remoteconfig.RemoteModule;
import com.android.easy.analysis.remoteconfig.RemoteModuleManager;

public class FeedbackConfigHolder extends RemoteModule {

  public FeedbackConfig config;

  public FeedbackConfigHolder() {
    super(AppConfig.secretKey, false);
  }

  @Override protected synchronized ModuleData parse(String contents, boolean background) {
    ModuleConfig<FeedbackConfig> moduleConfig = new ModuleConfig<>(new FeedbackConfig());
    try {
      moduleConfig.parse(contents);
    } catch (Exception e) {
      e.printStackTrace();
      // On a parse failure config becomes null and null is returned; RateScenes then treats the
      // feature as enabled, and no version reset runs.
      moduleConfig.data = null;
    }
    config = moduleConfig.data;
    if (config != null) {
      RateScenes.resetOnVersionChange(config.version);
    }
    return config;
  }

  @Override protected String fallback() {
    return super.fallback();
  }

  public static FeedbackConfigHolder getInstance() {
    return (FeedbackConfigHolder) RemoteModuleManager.getInstance()
            .getModule(AppConfig.secretKey);
  }
}
