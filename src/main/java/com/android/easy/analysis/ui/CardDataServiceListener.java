/*
 * Connects AnalysisManager progress to one CardDataManager. Reports for other paths are dropped. A
 * matching report updates its card and, when marked finished, also tells the manager's callback
 * that the path is done.
 */
package com.android.easy.analysis.ui;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;

class CardDataServiceListener implements AnalysisManager.AnalysisListener {
  final CardDataManager cardDataManager;

  CardDataServiceListener(final CardDataManager cardDataManager) {
    this.cardDataManager = cardDataManager;
  }

  @Override
  public void onProgress(String path, int cardKey, boolean finished) {
    if (path.equals(cardDataManager.path)) {
      cardDataManager.onCardLoaded(path, cardKey);
      if (finished) {
        cardDataManager.callback.onLoaded(cardDataManager.path);
      }
    }
  }
}
