/*
 * Butter Knife binding for PrivacyActivity. The constructor finds the required title TextView in
 * the given view and assigns it to mTvTitle. unbind clears that field and then releases the base
 * binding.
 */
package com.android.easy.analysis.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.android.easy.analysis.ui.base.AbsBaseActivity_ViewBinding;
import com.storage.space.es.diskanalyzer.R;

public class PrivacyActivity_ViewBinding extends AbsBaseActivity_ViewBinding {
  private PrivacyActivity activity;

  public PrivacyActivity_ViewBinding(PrivacyActivity activity, View view) {
    super(activity, view);
    this.activity = activity;

    activity.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tv_act_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivacyActivity activity = this.activity;
    // A second unbind throws, because the first call sets the activity reference to null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mTvTitle = null;

    super.unbind();
  }
}
