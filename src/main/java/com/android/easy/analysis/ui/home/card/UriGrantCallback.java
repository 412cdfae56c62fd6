/*
 * Retries RedundantCard.startClean with the same activity, path and card key once document tree
 * selection returns a URI; a null URI leaves the clean unstarted.
 */
package com.android.easy.analysis.ui.home.card;

import android.app.Activity;
import android.net.Uri;

import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;

class UriGrantCallback implements DocumentTreeAccess.TreeSelectionListener {
  final RedundantCard owner;
  final Activity activity;
  final String path;
  final int scanType;

  UriGrantCallback(RedundantCard owner, Activity activity, String path, int scanType) {
    this.owner = owner;
    this.activity = activity;
    this.path = path;
    this.scanType = scanType;
  }

  @Override public void onTreeSelected(Uri uri) {
    if (uri != null) {
      owner.startClean(activity, path, scanType);
    }
  }
}
