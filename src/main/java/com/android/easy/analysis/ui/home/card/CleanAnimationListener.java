/*
 * Runs when the percentage view's clean animation ends. It shows the finish message first, while
 * cleanData.fileCount still holds the cleaned count for the text. Then it zeroes the summary,
 * refreshes the title count, stops the scan sweep and offers the rating prompt.
 */
package com.android.easy.analysis.ui.home.card;

import com.android.easy.analysis.category.summary.CategorySummary;
import com.android.easy.analysis.feedback.RatingPrompt;
import com.android.easy.analysis.ui.home.views.PercentageLineView;
import com.storage.space.es.diskanalyzer.R;

class CleanAnimationListener implements PercentageLineView.OnCleanFinishListener {
  final RedundantCard owner;
  final CategorySummary cleanData;

  CleanAnimationListener(RedundantCard owner, CategorySummary cleanData) {
    this.owner = owner;
    this.cleanData = cleanData;
  }

  @Override public void onCleanFinished() {
    owner.showCleanFinish(cleanData);
    owner.otherSizeView.setText(owner.buildSizeText(R.string.redundant_others, 0));
    cleanData.size = 0;
    cleanData.fileCount = 0;
    owner.updateCleanCount(cleanData);
    owner.stopScanAnimation();
    RatingPrompt.showCleanFileRating(owner.context);
  }
}
