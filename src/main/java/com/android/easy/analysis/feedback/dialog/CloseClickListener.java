/*
 * Dismisses the rating dialog on a close-icon click, which in turn triggers DismissListener.
 */
package com.android.easy.analysis.feedback.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final RatingDialog dialog;

  CloseClickListener(RatingDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    dialog.dismiss();
  }
}
