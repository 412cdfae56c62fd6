/*
 * Assigns the fragment's view fields from the inflated layout by id and sets them back to null on
 * unbind. The fast scroller lookup is optional and may leave the field null, which initViews
 * checks; the other four views are required lookups.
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

public class SuspectedCacheFileListFragment_ViewBinding implements Unbinder {
  private SuspectedCacheFileListFragment target;

  public SuspectedCacheFileListFragment_ViewBinding(SuspectedCacheFileListFragment target,
      View source) {
    this.target = target;

    // findOptionalViewAsType leaves null when the id is absent, while the required lookups below
    // throw instead.
    target.mFastScroller = Utils.findOptionalViewAsType(source, R.id.fast_scroller, "field 'mFastScroller'", VerticalRecyclerViewFastScroller.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mActionRl = Utils.findRequiredViewAsType(source, R.id.disk_analysis_detail_action_action_rl, "field 'mActionRl'", RelativeLayout.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.analysis_action_btn, "field 'mActionButton'", Button.class);
    target.mLoadingViewRl = Utils.findRequiredViewAsType(source, R.id.analysis_progress_view, "field 'mLoadingViewRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SuspectedCacheFileListFragment target = this.target;
    // unbind works once per binding; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFastScroller = null;
    target.mRecyclerView = null;
    target.mActionRl = null;
    target.mActionButton = null;
    target.mLoadingViewRl = null;
  }
}
