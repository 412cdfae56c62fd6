/*
 * Receives the DeleteHelper result of a card's clean. It passes the deleted files to
 * AnalysisManager whatever the success flag, then clears isCleaning so RedundantCard.startClean
 * accepts the next request.
 */
package com.android.easy.analysis.ui.home.card;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.detail.DeleteHelper;

import java.util.List;

class DetailResultListener implements DeleteHelper.DeleteResultListener {
  final RedundantCard owner;

  DetailResultListener(RedundantCard owner) {
    this.owner = owner;
  }

  @Override public void onDeleteResult(boolean success, List<FileEntry> files) {
    AnalysisManager.getInstance().notifyFilesDeleted(files, null);
    owner.isCleaning = false;
  }
}
