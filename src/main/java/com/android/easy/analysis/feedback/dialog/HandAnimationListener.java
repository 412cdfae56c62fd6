/*
 * Keeps the star bar in step with the hand demo while view.animating holds. The start clears the
 * stars and shows the hand. Each repeat fills all five stars and schedules ResetRatingTask to
 * clear them 500 ms later. The end hides the hand.
 */
package com.android.easy.analysis.feedback.dialog;

import android.view.View;
import android.view.animation.Animation;

class HandAnimationListener implements Animation.AnimationListener {

  final FeedbackRatingView view;

  HandAnimationListener(FeedbackRatingView view) {
    this.view = view;
  }

  @Override public void onAnimationStart(Animation animation) {
    if (view.animating) {
      view.ratingBar.setRating(0);
      view.handImage.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onAnimationEnd(Animation animation) {
    if (view.animating) {
      view.handImage.setVisibility(View.GONE);
    }
  }

  @Override public void onAnimationRepeat(Animation animation) {
    if (view.animating) {
      view.ratingBar.setRating(5);
      view.ratingBar.postDelayed(new ResetRatingTask(this), 500);
    }
  }
}
