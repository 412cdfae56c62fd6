/*
 * Extends the base binding with the address bar and its horizontal scroll container for
 * AnalysisDirListFragment. Construction binds the inherited fields first through super. Unbind
 * reverses that, clearing these two fields before the base ones.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.android.easy.analysis.ui.view.AdvancedAddressBar;
import com.android.easy.analysis.ui.view.ESHorizontalScrollView;
import com.storage.space.es.diskanalyzer.R;

public class AnalysisDirListFragment_ViewBinding extends AbsAnalysisResultDetailFrament_ViewBinding {
  private AnalysisDirListFragment target;

  public AnalysisDirListFragment_ViewBinding(AnalysisDirListFragment target, View source) {
    // The inherited views are bound first; both ids below are also required, so the same layout
    // must contain them.
    super(target, source);
    this.target = target;

    target.mAdvancedAddressBar = Utils.findRequiredViewAsType(source, R.id.address_bar, "field 'mAdvancedAddressBar'", AdvancedAddressBar.class);
    target.mAddressBarcrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mAddressBarcrollView'", ESHorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    AnalysisDirListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdvancedAddressBar = null;
    target.mAddressBarcrollView = null;

    // Delegating last lets the base class run its own one-time check and clear the inherited
    // fields.
    super.unbind();
  }
}
