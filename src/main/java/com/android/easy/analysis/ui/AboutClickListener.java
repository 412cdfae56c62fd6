package com.android.easy.analysis.ui;

import android.view.View;

/**
 * Click handler on the about screen that opens the privacy statement, subject to the connectivity
 * check in start().
 */
class AboutClickListener implements View.OnClickListener {
  final AboutActivity activity;

  AboutClickListener(final AboutActivity paramAboutActivity) {
    this.activity = paramAboutActivity;
  }

  @Override
  public void onClick(View paramView) {
    PrivacyActivity.start(activity);
  }
}
