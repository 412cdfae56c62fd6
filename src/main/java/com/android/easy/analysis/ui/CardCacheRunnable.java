package com.android.easy.analysis.ui;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;

import java.util.Map;

final class CardCacheRunnable implements Runnable {
  final String path;

  CardCacheRunnable(final String paramString) {
    this.path = paramString;
  }

  @Override
  public void run() {
    Map<Integer, AnalysisResult> localMap = AnalysisManager.getInstance().getFilesByStorage(this.path);
    // Empty results are not cached, so an earlier entry for the same path stays.
    if (!localMap.isEmpty()) {
      CardDataManager.cardCache.put(this.path, localMap);
    }
  }
}
