/*
 * Binds GuideExitConfirmDialog's two buttons from an inflated hierarchy and attaches a click
 * listener to each one found; unbind clears both fields and removes those listeners.
 */
package com.android.easy.analysis.ui.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.storage.space.es.diskanalyzer.R;

public class GuideExitConfirmDialog_ViewBinding implements Unbinder {
  private GuideExitConfirmDialog target;
  
  /**
   * Kept so unbind can remove the listeners; null if the id was not found.
   */
  private View leftBtnView;
  
  private View rightBtnView;
  
  public GuideExitConfirmDialog_ViewBinding(GuideExitConfirmDialog target, View source) {
    this.target = target;
    
    // If the id is absent, findViewById returns null, the field becomes null and no listener is
    // attached.
    View view = source.findViewById(R.id.guide_exit_left_btn);
    target.mLeftBtn =
        Utils.castView(view, R.id.guide_exit_left_btn, "field 'mLeftBtn'", Button.class);
    if (view != null) {
      leftBtnView = view;
      view.setOnClickListener(new GuideExitLeftBtnClickListener(this, target));
    }
    view = source.findViewById(R.id.guide_exit_right_btn);
    target.mRightBtn =
        Utils.castView(view, R.id.guide_exit_right_btn, "field 'mRightBtn'", Button.class);
    if (view != null) {
      rightBtnView = view;
      view.setOnClickListener(new GuideExitRightBtnClickListener(this, target));
    }
  }
  
  @Override
  public void unbind() {
    GuideExitConfirmDialog target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mLeftBtn = null;
    target.mRightBtn = null;
    
    if (leftBtnView != null) {
      leftBtnView.setOnClickListener(null);
      leftBtnView = null;
    }
    if (rightBtnView != null) {
      rightBtnView.setOnClickListener(null);
      rightBtnView = null;
    }
  }
}
