/*
 * Acts on the submit button. Ratings below 4 (for example 3.5) open a feedback email, while 4 or
 * more open this package's market page. The click is then passed on to onClickedListener.
 */
package com.android.easy.analysis.feedback.dialog;

import android.view.View;

import com.android.easy.analysis.engine.util.AppUtils;
import com.android.easy.analysis.util.EmailUtil;

class SubmitClickListener implements View.OnClickListener {
  final FeedbackRatingView view;

  SubmitClickListener(FeedbackRatingView view) {
    this.view = view;
  }

  @Override public void onClick(View v) {
    if (view.ratingBar.getRating() < 4) {
      EmailUtil.sendFeedbackEmail(view.context);
    } else {
      String pkgName = view.context.getPackageName();
      AppUtils.openAppMarket(view.context, pkgName, "pname");
    }
    if (view.onClickedListener != null) {
      view.onClickedListener.onClick(v);
    }
  }
}
