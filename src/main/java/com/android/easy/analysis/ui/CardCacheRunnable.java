/*
 * Background job that asks AnalysisManager for one storage path's results, keyed by card key, and
 * stores them in CardDataManager's shared cache under that path.
 */
package com.android.easy.analysis.ui;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;

import java.util.Map;

final class CardCacheRunnable implements Runnable {
  final String path;

  CardCacheRunnable(final String path) {
    this.path = path;
  }

  @Override
  public void run() {
    Map<Integer, AnalysisResult> results = AnalysisManager.getInstance().getFilesByStorage(this.path);
    // Empty results are not stored, so an entry already cached for the path is kept instead of
    // being replaced by an empty map.
    if (!results.isEmpty()) {
      CardDataManager.cardCache.put(this.path, results);
    }
  }
}
