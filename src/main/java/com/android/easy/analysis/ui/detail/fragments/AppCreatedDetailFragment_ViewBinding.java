/*
 * Butter Knife binding for four views. The fast scroller is looked up with findOptionalViewAsType,
 * so it may be null, which is why initViews checks it. The recycler view, loading overlay and
 * progress text are required, and lookup fails if any is missing or of the wrong type. unbind
 * nulls all four fields.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.storage.space.es.diskanalyzer.R;

public class AppCreatedDetailFragment_ViewBinding implements Unbinder {
  private AppCreatedDetailFragment target;

  public AppCreatedDetailFragment_ViewBinding(AppCreatedDetailFragment target, View source) {
    this.target = target;

    target.mFastScroller = Utils.findOptionalViewAsType(source, R.id.fast_scroller, "field 'mFastScroller'", VerticalRecyclerViewFastScroller.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingViewRl = Utils.findRequiredViewAsType(source, R.id.analysis_progress_view, "field 'mLoadingViewRl'", RelativeLayout.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.analysis_progress_tv, "field 'progressText'", TextView.class);
  }

  @Override
  public void unbind() {
    AppCreatedDetailFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFastScroller = null;
    target.mRecyclerView = null;
    target.mLoadingViewRl = null;
    target.progressText = null;
  }
}
