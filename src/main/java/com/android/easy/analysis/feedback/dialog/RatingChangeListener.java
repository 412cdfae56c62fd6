/*
 * Updates the action button as the user rates. The fromUser check skips changes made by code, such
 * as the demo's star fills.
 */
package com.android.easy.analysis.feedback.dialog;

import android.widget.RatingBar;

import com.storage.space.es.diskanalyzer.R;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

  final FeedbackRatingView view;

  RatingChangeListener(FeedbackRatingView view) {
    this.view = view;
  }

  @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    if (fromUser) {
      // Any user rating ends the demo for good.
      view.stopHandAnimation();
      // Examples with half steps: 0 disables the button with the 5-star text; 2.5 or 3.5 gives
      // feedback text; exactly 4 gives rate-now text; 4.5 or 5 gives 5-star text. Each non-zero
      // case enables the button.
      if (rating == 0) {
        view.actionButton.setEnabled(false);
        view.actionButton.setText(view.context.getString(R.string.feedback_rate_5_star_text));
      } else if (rating < 4) {
        view.actionButton.setText(view.context.getString(R.string.about_feedback));
        view.actionButton.setEnabled(true);
      } else if (rating == 4) {
        view.actionButton.setText(view.context.getString(R.string.feedback_rate_now_text));
        view.actionButton.setEnabled(true);
      } else {
        view.actionButton.setText(view.context.getString(R.string.feedback_rate_5_star_text));
        view.actionButton.setEnabled(true);
      }
    }
  }
}
