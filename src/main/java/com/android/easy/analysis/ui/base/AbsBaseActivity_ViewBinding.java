/*
 * Sets AbsBaseActivity's toolbar field to the R.id.toolbar view found in the given source view,
 * leaving it null if there is none, and clears the field on unbind.
 */
package com.android.easy.analysis.ui.base;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.storage.space.es.diskanalyzer.R;

public class AbsBaseActivity_ViewBinding implements Unbinder {
  private AbsBaseActivity target;

  public AbsBaseActivity_ViewBinding(AbsBaseActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AbsBaseActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
