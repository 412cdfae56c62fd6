/*
 * Binds ResultFragment's RecyclerView from the view tree. The constructor looks up the required
 * recyclerview id and assigns the field; unbind clears the field and the target, so a second
 * unbind throws IllegalStateException.
 */
package com.android.easy.analysis.ui.home.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.storage.space.es.diskanalyzer.R;

public class ResultFragment_ViewBinding implements Unbinder {
  private ResultFragment target;

  public ResultFragment_ViewBinding(ResultFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
