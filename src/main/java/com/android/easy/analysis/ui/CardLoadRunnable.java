/*
 * Delayed start of a CardLoader's load. It records the start times used by the load-time events
 * and then starts the CardDataManager analysis.
 */
package com.android.easy.analysis.ui;

import com.android.easy.analysis.engine.util.PathUtils2;

class CardLoadRunnable implements Runnable {
  final CardLoader loader;

  CardLoadRunnable(final CardLoader loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
    // destroy sets dataManager to null, so a run posted before destroy starts nothing.
    if (loader.dataManager != null) {
      if ((CardLoader.firstLoad) && (!PathUtils2.isSpecialPath(CardLoader.currentPath))) {
        loader.showStartTime = System.currentTimeMillis();
      }
      loader.loadStartTime = System.currentTimeMillis();
      loader.dataManager.startLoad();
    }
  }
}
