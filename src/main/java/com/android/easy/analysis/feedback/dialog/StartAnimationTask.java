/*
 * Runs later on the hand image's queue, once measured sizes exist, to start the hand demo.
 */
package com.android.easy.analysis.feedback.dialog;

class StartAnimationTask implements Runnable {
  final FeedbackRatingView view;

  StartAnimationTask(FeedbackRatingView view) {
    this.view = view;
  }

  @Override public void run() {
    view.startHandAnimation();
  }
}
