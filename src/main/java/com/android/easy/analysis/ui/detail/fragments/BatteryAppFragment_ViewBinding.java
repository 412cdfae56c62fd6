/*
 * Binds BatteryAppFragment's annotated view fields by looking up each id in the source view.
 * unbind nulls the same four fields and releases the fragment.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.storage.space.es.diskanalyzer.R;

public class BatteryAppFragment_ViewBinding implements Unbinder {
  private BatteryAppFragment target;

  public BatteryAppFragment_ViewBinding(BatteryAppFragment target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.analysis_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // Looked up as a plain View with no type check, so any view class works for this id.
    target.mProgressView = Utils.findRequiredView(source, R.id.analysis_progress_view, "field 'mProgressView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.analysis_progress_tv, "field 'mProgressTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BatteryAppFragment target = this.target;
    // Unbinding works once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mProgressView = null;
    target.mRecyclerView = null;
    target.mProgressTv = null;
  }
}
