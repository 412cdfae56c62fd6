package com.android.easy.analysis.ui;

import android.support.v7.widget.RecyclerView;

/**
 * This scroll listener adds no behaviour of its own and only forwards to the base class.
 */
class AnalysisScrollListener extends RecyclerView.OnScrollListener {
  final AnalysisActivity activity;

  AnalysisScrollListener(final AnalysisActivity paramAnalysisActivity) {
    this.activity = paramAnalysisActivity;
  }

  @Override
  public void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2) {
    super.onScrolled(paramRecyclerView, paramInt1, paramInt2);
  }
}
