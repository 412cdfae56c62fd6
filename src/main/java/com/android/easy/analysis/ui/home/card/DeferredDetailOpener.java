/*
 * Runnable that RedundantCard.startClean hands to CommonUtils.runInBackground; running it calls
 * showDetailList, which gathers the cached files and starts deleting them.
 */
package com.android.easy.analysis.ui.home.card;

import android.app.Activity;

class DeferredDetailOpener implements Runnable {
  final RedundantCard owner;
  final Activity activity;
  final String path;
  final int scanType;

  DeferredDetailOpener(RedundantCard owner, Activity activity, String path, int scanType) {
    this.owner = owner;
    this.activity = activity;
    this.path = path;
    this.scanType = scanType;
  }

  @Override public void run() {
    owner.showDetailList(activity, path, scanType);
  }
}
