/*
 * Relays close-icon clicks to the view's onCloseListener, read at click time; does nothing if none
 * is set.
 */
package com.android.easy.analysis.feedback.dialog;

import android.view.View;

class CloseClickForwarder implements View.OnClickListener {

  final FeedbackRatingView view;

  CloseClickForwarder(FeedbackRatingView view) {
    this.view = view;
  }

  @Override public void onClick(View v) {
    if (view.onCloseListener != null) {
      view.onCloseListener.onClick(v);
    }
  }
}
