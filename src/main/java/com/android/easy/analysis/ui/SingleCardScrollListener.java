package com.android.easy.analysis.ui;

import android.support.v7.widget.RecyclerView;

/**
 * This scroll listener adds no behaviour of its own and only forwards to the base class.
 */
class SingleCardScrollListener extends RecyclerView.OnScrollListener {
  final AnalysisSingleCardActivity activity;

  SingleCardScrollListener(final AnalysisSingleCardActivity paramAnalysisSingleCardActivity) {
    this.activity = paramAnalysisSingleCardActivity;
  }

  @Override
  public void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2) {
    super.onScrolled(paramRecyclerView, paramInt1, paramInt2);
  }
}
