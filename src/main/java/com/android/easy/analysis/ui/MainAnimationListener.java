/*
 * When the MainActivity toolbar animation ends, this sets the home menu icon to the tinted return
 * drawable, gives the menu the activity's drawerItemClickListener for clicks, changes the title
 * color and shows the toolbar content. Start and repeat do nothing, and so does cancel in its own
 * callback.
 */
package com.android.easy.analysis.ui;

import android.animation.Animator;
import android.graphics.drawable.Drawable;

import com.android.easy.analysis.util.DrawableUtil;
import com.storage.space.es.diskanalyzer.R;

class MainAnimationListener implements Animator.AnimatorListener {
  final MainActivity activity;

  MainAnimationListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationCancel(Animator animation) {}

  @Override
  public void onAnimationEnd(Animator animation) {
    // The return drawable is tinted with the title bar text color before it is set.
    Drawable returnIcon = DrawableUtil.tint(activity.getResources().getDrawable(R.drawable.toolbar_return), activity
        .getResources().getColor(R.color.main_titlebar_text));
    activity.mHomeMenu.setImageDrawable(returnIcon);
    activity.mHomeMenu.setOnClickListener(activity.drawerItemClickListener);
    activity.mTvTitle.setTextColor(activity.getResources().getColor(R.color.c80_ffffff));
    activity.showToolbarContent();
  }

  @Override
  public void onAnimationRepeat(Animator animation) {}

  @Override
  public void onAnimationStart(Animator animation) {}
}
