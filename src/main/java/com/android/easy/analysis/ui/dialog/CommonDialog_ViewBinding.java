/*
 * Binds CommonDialog's view fields and click handling to an inflated view hierarchy; ButterKnife
 * creates it for a CommonDialog target. The constructor looks up each id in source, writes the
 * results into the dialog's fields and attaches click listeners to the clickable views it finds;
 * unbind reverses this by clearing the fields and removing those listeners. An id missing from the
 * layout leaves its field null instead of failing.
 */
package com.android.easy.analysis.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.storage.space.es.diskanalyzer.R;

public class CommonDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private CommonDialog target;
  
  /**
   * Clickable views are kept so unbind can remove the listeners attached here; each stays null if
   * its id was not found.
   */
  private View leftBtnView;
  
  private View middleBtnView;
  
  private View rightBtnView;
  
  private View singleBtnView;

  private View closeImgView;
  
  public CommonDialog_ViewBinding(CommonDialog target, View source) {
    this.target = target;
    
    // Optional lookups return null when the id is absent, which lets CommonDialog's null checks
    // handle layouts without these views.
    target.mRootLl =
        Utils.findOptionalViewAsType(source, R.id.bottom_dialog_root_ll, "field 'mRootLl'",
            LinearLayout.class);
    target.mTitleLl =
        Utils.findOptionalViewAsType(source, R.id.bottom_dialog_title_ll, "field 'mTitleLl'",
            RelativeLayout.class);
    target.mTitleTv =
        Utils.findOptionalViewAsType(source, R.id.bottom_dialog_title_tv, "field 'mTitleTv'",
            TextView.class);
    target.mBtnLl =
        Utils.findOptionalViewAsType(source, R.id.bottom_dialog_btn_ll, "field 'mBtnLl'",
            LinearLayout.class);
    // findViewById may return null; castView then leaves the field null and no listener is
    // attached.
    View view = source.findViewById(R.id.bottom_dialog_left_btn);
    target.mLeftBtn =
        Utils.castView(view, R.id.bottom_dialog_left_btn, "field 'mLeftBtn'", Button.class);
    if (view != null) {
      leftBtnView = view;
      view.setOnClickListener(new CommonDialogLeftBtnClickListener(this, target));
    }
    view = source.findViewById(R.id.bottom_dialog_middle_btn);
    target.mMiddleBtn =
        Utils.castView(view, R.id.bottom_dialog_middle_btn, "field 'mMiddleBtn'", Button.class);
    if (view != null) {
      middleBtnView = view;
      view.setOnClickListener(new CommonDialogMiddleBtnClickListener(this, target));
    }
    view = source.findViewById(R.id.bottom_dialog_right_btn);
    target.mRightBtn =
        Utils.castView(view, R.id.bottom_dialog_right_btn, "field 'mRightBtn'", Button.class);
    if (view != null) {
      rightBtnView = view;
      view.setOnClickListener(new CommonDialogRightBtnClickListener(this, target));
    }
    view = source.findViewById(R.id.dialog_single_btn);
    target.mSingleBtn =
        Utils.castView(view, R.id.dialog_single_btn, "field 'mSingleBtn'", Button.class);
    if (view != null) {
      singleBtnView = view;
      view.setOnClickListener(new CommonDialogSingleBtnClickListener(this, target));
    }
    // Assigned without a cast because the field is a plain View.
    target.mTitleDivider =
        source.findViewById(R.id.view_title_divider);
    target.mMiddleContainer =
        Utils.findOptionalViewAsType(source, R.id.bottom_dialog_middle_container, "field 'mMiddleContainer'",
            FrameLayout.class);
    target.mSingleLayout =
        Utils.findOptionalViewAsType(source, R.id.rl_single_layout, "field 'mSingleLayout'",
            RelativeLayout.class);

    view = source.findViewById(R.id.bottom_dialog_close_img);
    target.mTitleCloseImg =
        Utils.castView(view, R.id.bottom_dialog_close_img, "field 'mTitleCloseImg'",
            ImageView.class);
    if (view != null) {
      closeImgView = view;
      view.setOnClickListener(new CommonDialogCloseImgClickListener(this, target));
    }
  }
  
  @Override
  public void unbind() {
    CommonDialog target = this.target;
    // A second unbind throws instead of passing quietly; target is cleared before the fields so
    // the check still holds if a later step fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleLl = null;
    target.mTitleTv = null;
    target.mBtnLl = null;
    target.mLeftBtn = null;
    target.mMiddleBtn = null;
    target.mRightBtn = null;
    target.mSingleBtn = null;
    target.mTitleDivider = null;
    target.mMiddleContainer = null;
    target.mSingleLayout = null;
    target.mTitleCloseImg = null;
    
    // Removing the listeners drops their references to this binding and the dialog.
    if (leftBtnView != null) {
      leftBtnView.setOnClickListener(null);
      leftBtnView = null;
    }
    if (middleBtnView != null) {
      middleBtnView.setOnClickListener(null);
      middleBtnView = null;
    }
    if (rightBtnView != null) {
      rightBtnView.setOnClickListener(null);
      rightBtnView = null;
    }
    if (singleBtnView != null) {
      singleBtnView.setOnClickListener(null);
      singleBtnView = null;
    }
    if (closeImgView != null) {
      closeImgView.setOnClickListener(null);
      closeImgView = null;
    }
  }
}
