/*
 * Dialog that hosts a FeedbackRatingView. Submitting dismisses it, then calls the rate listener;
 * the close icon dismisses it. Any dismissal stops the hand demo, and touches outside do not
 * cancel it.
 */
package com.android.easy.analysis.feedback.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.storage.space.es.diskanalyzer.R;

public class RatingDialog extends Dialog {

  FeedbackRatingView ratingView;

  /**
   * May be set after construction; RatingDialogClickListener reads it at click time and skips it
   * when null.
   */
  View.OnClickListener rateClickListener;

  public RatingDialog(Context context) {
    super(context, R.style.common_alert_dialog);
    ratingView = new FeedbackRatingView(context);
    ratingView.setOnClickedListener(new RatingDialogClickListener(this));
    ratingView.setOnCloseListener(new CloseClickListener(this));
    setContentView(ratingView);
    setOnDismissListener(new DismissListener(this));
    setCanceledOnTouchOutside(false);
  }

  @Override public void show() {
    super.show();
  }

  public void setOnRateClickListener(View.OnClickListener listener) {
    rateClickListener = listener;
  }
}
