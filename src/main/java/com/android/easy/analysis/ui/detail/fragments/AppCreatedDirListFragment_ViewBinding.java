/*
 * Binds AppCreatedDirListFragment's annotated view fields. The constructor looks up each id in the
 * source view and assigns the result to the fragment, and unbind clears those fields again.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.storage.space.es.diskanalyzer.R;

public class AppCreatedDirListFragment_ViewBinding implements Unbinder {
  private AppCreatedDirListFragment target;

  public AppCreatedDirListFragment_ViewBinding(AppCreatedDirListFragment target, View source) {
    this.target = target;

    // The fast scroller is looked up as optional, so it is null when the layout lacks it, which
    // initViews checks for. The required lookups throw, naming the field, if their id is absent.
    target.mFastScroller = Utils.findOptionalViewAsType(source, R.id.fast_scroller, "field 'mFastScroller'", VerticalRecyclerViewFastScroller.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mActionRl = Utils.findRequiredViewAsType(source, R.id.disk_analysis_detail_action_action_rl, "field 'mActionRl'", RelativeLayout.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.analysis_action_btn, "field 'mActionButton'", Button.class);
    target.mLoadingViewRl = Utils.findRequiredViewAsType(source, R.id.analysis_progress_view, "field 'mLoadingViewRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AppCreatedDirListFragment target = this.target;
    // Unbinding works once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFastScroller = null;
    target.mRecyclerView = null;
    target.mActionRl = null;
    target.mActionButton = null;
    target.mLoadingViewRl = null;
  }
}
