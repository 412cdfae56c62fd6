/*
 * Handles the quit dialog's continue button by only dismissing the dialog, so the result page
 * stays open.
 */
package com.android.easy.analysis.ui.home.fragments;

import android.content.DialogInterface;

class CancelQuitListener implements DialogInterface.OnClickListener {
  final ResultFragment fragment;

  CancelQuitListener(ResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
