package com.android.easy.analysis.feedback.dialog;

/**
 * Clears the stars 500 ms after a repeat filled them to 5, unless the user has rated since.
 */
class ResetRatingTask implements Runnable {

  final HandAnimationListener listener;

  ResetRatingTask(HandAnimationListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    if (!listener.view.animating) {
      return;
    }
    listener.view.ratingBar.setRating(0);
  }
}
