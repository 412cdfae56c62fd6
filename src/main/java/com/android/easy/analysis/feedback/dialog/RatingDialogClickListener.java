/*
 * Handles a submit: it dismisses the dialog first, then forwards the click to the rate listener if
 * one is set.
 */
package com.android.easy.analysis.feedback.dialog;

import android.view.View;

class RatingDialogClickListener implements View.OnClickListener {

  final RatingDialog dialog;

  RatingDialogClickListener(RatingDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    dialog.dismiss();
    if (dialog.rateClickListener != null) {
      dialog.rateClickListener.onClick(v);
    }
  }
}
