/*
 * Wires the view fields of an AbsAnalysisResultDetailFrament to the views under a given root view,
 * and clears them again on unbind. The constructor must run after the layout exists. Unbind may
 * run only once, and a subclass binding clears its own fields first and then delegates here.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.storage.space.es.diskanalyzer.R;

public class AbsAnalysisResultDetailFrament_ViewBinding implements Unbinder {
  private AbsAnalysisResultDetailFrament target;

  public AbsAnalysisResultDetailFrament_ViewBinding(AbsAnalysisResultDetailFrament target,
      View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent or has the
    // wrong type, so every layout used with this fragment must contain these ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.analysis_action_btn, "field 'mActionButton'", Button.class);
    target.mProgressView = Utils.findRequiredView(source, R.id.analysis_progress_view, "field 'mProgressView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.analysis_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.analysis_progress_tv, "field 'mProgressTv'", TextView.class);
    // The top notice text and the fast scroller are optional: a layout without these ids leaves
    // the fields null, so code using them must check for null first.
    target.mTopNoticeTv = Utils.findOptionalViewAsType(source, R.id.analysis_top_notice_tv, "field 'mTopNoticeTv'", TextView.class);
    target.mFastScroller = Utils.findOptionalViewAsType(source, R.id.fast_scroller, "field 'mFastScroller'", VerticalRecyclerViewFastScroller.class);
    target.mActionRl = Utils.findRequiredViewAsType(source, R.id.disk_analysis_detail_action_action_rl, "field 'mActionRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AbsAnalysisResultDetailFrament target = this.target;
    // A second unbind is rejected instead of clearing fields on a fragment that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so any later call fails the check
    // above.
    this.target = null;

    target.mRecyclerView = null;
    target.mActionButton = null;
    target.mProgressView = null;
    target.mProgressBar = null;
    target.mProgressTv = null;
    target.mTopNoticeTv = null;
    target.mFastScroller = null;
    target.mActionRl = null;
  }
}
