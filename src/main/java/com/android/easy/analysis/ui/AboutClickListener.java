/*
 * Click handler held by an AboutActivity; any click calls PrivacyActivity.start, which opens the
 * privacy page only when a network is available.
 */
package com.android.easy.analysis.ui;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
  final AboutActivity activity;

  AboutClickListener(final AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    PrivacyActivity.start(activity);
  }
}
