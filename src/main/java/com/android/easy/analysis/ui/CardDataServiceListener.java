package com.android.easy.analysis.ui;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;

class CardDataServiceListener implements AnalysisManager.AnalysisListener {
  final CardDataManager cardDataManager;

  CardDataServiceListener(final CardDataManager paramCardDataManager) {
    this.cardDataManager = paramCardDataManager;
  }

  @Override
  public void onProgress(String paramString, int paramInt, boolean paramBoolean) {
    // Progress for any other path is dropped.
    if (paramString.equals(cardDataManager.path)) {
      cardDataManager.onCardLoaded(paramString, paramInt);
      // The final flag triggers onLoaded only after that last card has been delivered.
      if (paramBoolean) {
        cardDataManager.callback.onLoaded(cardDataManager.path);
      }
    }
  }
}
