/*
 * Butter Knife binding that first runs the base class bindings, then finds the address bar and its
 * horizontal scroll view in `source`. findRequiredViewAsType fails if either view is absent or of
 * the wrong type. unbind clears these two fields before the base unbind.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.android.easy.analysis.ui.view.AdvancedAddressBar;
import com.android.easy.analysis.ui.view.ESHorizontalScrollView;
import com.storage.space.es.diskanalyzer.R;

public class AppCreatedBrowseDirFragment_ViewBinding extends AbsAnalysisResultDetailFrament_ViewBinding {
  private AppCreatedBrowseDirFragment target;

  public AppCreatedBrowseDirFragment_ViewBinding(AppCreatedBrowseDirFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mAdvancedAddressBar = Utils.findRequiredViewAsType(source, R.id.address_bar, "field 'mAdvancedAddressBar'", AdvancedAddressBar.class);
    target.mAddressBarcrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mAddressBarcrollView'", ESHorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    AppCreatedBrowseDirFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdvancedAddressBar = null;
    target.mAddressBarcrollView = null;

    super.unbind();
  }
}
