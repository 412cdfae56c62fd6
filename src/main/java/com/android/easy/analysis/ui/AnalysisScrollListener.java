/*
 * Scroll listener for AnalysisActivity that adds no behavior of its own: onScrolled only calls the
 * RecyclerView.OnScrollListener default.
 */
package com.android.easy.analysis.ui;

import android.support.v7.widget.RecyclerView;

class AnalysisScrollListener extends RecyclerView.OnScrollListener {
  final AnalysisActivity activity;

  AnalysisScrollListener(final AnalysisActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
  }
}
