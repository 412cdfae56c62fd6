/*
 * Runs the AnalysisManager analysis for the manager's path on its own thread, so startLoad returns
 * at once.
 */
package com.android.easy.analysis.ui;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;

class CardPreloadThread extends Thread {
  final CardDataManager manager;

  CardPreloadThread(final CardDataManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    AnalysisManager.getInstance().startAnalysis(this.manager.path, null);
  }
}
