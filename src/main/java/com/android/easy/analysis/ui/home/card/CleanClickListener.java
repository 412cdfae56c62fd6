/*
 * Handles a RedundantCard's clean button. A selected summary with files starts the clean and
 * records its path; an unselected one shows the no-clean message instead.
 */
package com.android.easy.analysis.ui.home.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.easy.analysis.category.summary.CategorySummary;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.util.PathListStore;

class CleanClickListener implements View.OnClickListener {
  final RedundantCard cardOwner;
  final CategorySummary cleanData;
  final Context context;

  CleanClickListener(RedundantCard cardOwner, CategorySummary cleanData, Context context) {
    this.cardOwner = cardOwner;
    this.cleanData = cleanData;
    this.context = context;
  }

  @Override public void onClick(View v) {

    if (cleanData.isSelected()) {
      // A selected summary with zero files does nothing at all. The click is tracked even when the
      // context is not an Activity and no clean starts.
      if (cleanData.fileCount > 0) {
        if (context instanceof Activity) {
          cardOwner.startClean((Activity) context, cleanData.getKey(), cleanData.getCardKey());
          PathListStore.addPath(cleanData.getKey());
        }
        EventReporter.trackClickFrom(cleanData.getKey(), "redundantfiles_clean_click");
      }
    } else {
      cardOwner.showNoCleanFinish();
    }
  }
}
