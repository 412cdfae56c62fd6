/*
 * Custom layout for the rating dialog, with a star bar, an action button, a close icon and a hand
 * image that loops a sliding demo. initViews inflates the layout, wires the package's listener
 * classes and posts StartAnimationTask. The shared animating flag tells HandAnimationListener and
 * ResetRatingTask whether the demo still runs. A user rating or a dismissal calls
 * stopHandAnimation, which clears the flag so that pending callbacks do nothing.
 */
package com.android.easy.analysis.feedback.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.android.easy.analysis.ui.view.FontLoader;
import com.storage.space.es.diskanalyzer.R;

public class FeedbackRatingView extends RelativeLayout {

  /**
   * Only while true may the animation callbacks change the stars or the hand's visibility.
   */
  boolean animating = false;

  /**
   * Delegates unchanged to DecelerateInterpolator, so the hand slows as it nears the stars.
   */
  private class HandInterpolator extends DecelerateInterpolator {

    @Override public float getInterpolation(float input) {
      return super.getInterpolation(input);
    }
  }

  RatingBar ratingBar;

  Button actionButton;
  private ImageView closeImage;
  ImageView handImage;

  /**
   * Built on the first start and reused afterwards.
   */
  private TranslateAnimation handAnimation;

  Context context;

  View.OnClickListener onClickedListener;
  View.OnClickListener onCloseListener;

  public FeedbackRatingView(Context context) {
    this(context, null);
  }

  public FeedbackRatingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  private void initViews(Context context) {
    this.context = context;
    inflate(context, R.layout.es_feedback_star_view, this);
    actionButton = (Button) findViewById(R.id.feedback_bottom_btn);
    ratingBar = (RatingBar) findViewById(R.id.feedback_rating_bar);
    // Stays disabled until the user picks a non-zero rating; RatingChangeListener enables it.
    actionButton.setEnabled(false);
    actionButton.setText(context.getString(R.string.feedback_rate_5_star_text));
    Typeface typeface = FontLoader.getTypeface(getContext());
    if (typeface != null) {
      actionButton.setTypeface(typeface);
    }
    handImage = (ImageView) findViewById(R.id.feedback_hand_iv);
    // Posted rather than called here because startHandAnimation reads measured sizes, which are
    // zero before layout.
    handImage.post(new StartAnimationTask(this));
    closeImage = (ImageView) findViewById(R.id.feedback_close_iv);

    ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
    actionButton.setOnClickListener(new SubmitClickListener(this));
    closeImage.setOnClickListener(new CloseClickForwarder(this));
  }

  public void setOnClickedListener(View.OnClickListener onClickedListener) {
    this.onClickedListener = onClickedListener;
  }

  public void setOnCloseListener(View.OnClickListener onCloseListener) {
    this.onCloseListener = onCloseListener;
  }

  final void startHandAnimation() {
    if (handAnimation == null) {
      // TranslateAnimation takes pixel offsets from the hand's laid-out position, so the hand
      // starts shifted by this view's full width and height.
      float startPointYPercent = getMeasuredWidth();
      float startPointXPercent = getMeasuredHeight();
      float finalPointYPercent = handImage.getMeasuredWidth();
      float finalPointXPercent = handImage.getMeasuredHeight();
      // The end x lies four fifths across the bar, then half the hand's width further. For
      // example, a 250 px bar and a 40 px hand give 200 + 20 px plus the ViewCompat.getX value.
      float finalXPercent = ViewCompat.getX(ratingBar) + ratingBar.getMeasuredWidth() * 4.0f / 5.0f;
      float finalX = finalXPercent + finalPointYPercent / 2;
      // The end y is the bar's top plus a third of the hand's height.
      float finalY = ViewCompat.getY(ratingBar) + finalPointXPercent / 3;
      handAnimation =
          new TranslateAnimation(startPointYPercent, finalX, startPointXPercent, finalY);
      handAnimation.setDuration(1500);
      handAnimation.setRepeatMode(Animation.RESTART);
      handAnimation.setRepeatCount(Animation.INFINITE);
      handAnimation.setAnimationListener(new HandAnimationListener(this));
      handAnimation.setInterpolator(new HandInterpolator());
    }
    handImage.setAnimation(handAnimation);
    // Set before startNow so that onAnimationStart sees true and shows the hand.
    animating = true;
    handAnimation.startNow();
  }

  /**
   * The flag is cleared first, so a pending ResetRatingTask or listener callback leaves the stars
   * and the hand alone.
   */
  public void stopHandAnimation() {
    animating = false;
    if (handAnimation != null) {
      handAnimation.cancel();
    }
    handImage.clearAnimation();
    handImage.setVisibility(View.GONE);
  }
}
