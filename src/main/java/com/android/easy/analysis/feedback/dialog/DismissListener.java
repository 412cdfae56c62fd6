/*
 * On every dismissal path of the rating dialog, stops the hand demo and hides the hand image.
 */
package com.android.easy.analysis.feedback.dialog;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

  final RatingDialog dialog;

  DismissListener(RatingDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    this.dialog.ratingView.stopHandAnimation();
  }
}
