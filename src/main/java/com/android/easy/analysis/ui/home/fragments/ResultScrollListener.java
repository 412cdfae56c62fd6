/*
 * Switches the result page's toolbar color while scrolling. It turns transparent when the list can
 * no longer scroll up, and dark primary on a downward scroll elsewhere; an upward scroll away from
 * the top changes nothing.
 */
package com.android.easy.analysis.ui.home.fragments;

import android.support.v7.widget.RecyclerView;

import com.storage.space.es.diskanalyzer.R;

class ResultScrollListener extends RecyclerView.OnScrollListener {
  final ResultFragment fragment;

  ResultScrollListener(ResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    if (!recyclerView.canScrollVertically(-1)) {
      fragment.selectTab(R.color.transparent);
    } else if (dy > 0) {
      fragment.selectTab(R.color.colorPrimaryDark);
    }
  }
}
