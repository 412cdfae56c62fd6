/*
 * Builds a configurable modal dialog with an optional title row, up to three side-by-side action
 * buttons, a separate single button, a custom middle view and a close icon. Settings are stored in
 * fields through chained setters or the nested Builder, and no view is touched until onCreate.
 * onCreate inflates the layout, binds the views through ButterKnife and calls updateViews, which
 * turns each stored value into text and visibility. Taps on any bound button reach onClickBtn,
 * which calls the matching listener with a fixed which value, or cancels the dialog when no
 * listener was set. Setters called after creation only show up at the next updateViews call.
 */
package com.android.easy.analysis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.easy.analysis.util.ScreenUtils;
import com.storage.space.es.diskanalyzer.R;

/**
 * 通用的对话框
 */
public class CommonDialog extends Dialog {
  
  /**
   * Kept from construction and used for the screen width in onCreate and for color and drawable
   * lookups in updateViews.
   */
  private Context context;
  
  /**
   * Injected by ButterKnife during onCreate, so these are null before then; any id the inflated
   * layout lacks stays null, which is why updateViews checks most of them before use.
   */
  @BindView(R.id.bottom_dialog_root_ll) LinearLayout mRootLl;
  @BindView(R.id.bottom_dialog_title_ll) RelativeLayout mTitleLl;
  @BindView(R.id.bottom_dialog_title_tv) protected TextView mTitleTv;
  @BindView(R.id.bottom_dialog_btn_ll) protected LinearLayout mBtnLl;
  @BindView(R.id.bottom_dialog_left_btn) protected Button mLeftBtn;
  @BindView(R.id.bottom_dialog_middle_btn) protected Button mMiddleBtn;
  @BindView(R.id.bottom_dialog_right_btn) protected Button mRightBtn;
  @BindView(R.id.dialog_single_btn) protected Button mSingleBtn;
  @BindView(R.id.view_title_divider) protected View mTitleDivider;
  @BindView(R.id.bottom_dialog_middle_container) FrameLayout mMiddleContainer;
  @BindView(R.id.rl_single_layout) protected RelativeLayout mSingleLayout;
  @BindView(R.id.bottom_dialog_close_img) protected ImageView mTitleCloseImg;
  
  /**
   * Per-button callbacks; a null entry makes that button cancel the dialog instead (see
   * onClickBtn).
   */
  private DialogInterface.OnClickListener leftListener;
  private DialogInterface.OnClickListener closeListener;
  private DialogInterface.OnClickListener middleListener;
  private DialogInterface.OnClickListener rightListener;
  private DialogInterface.OnClickListener singleListener;
  
  /**
   * String resource ids for button labels; 0 hides the button, or for the single button its
   * surrounding layout.
   */
  private int leftButtonTextRes;
  private int middleButtonTextRes;
  private int rightButtonTextRes;
  private int singleButtonTextRes;
  /**
   * titleText wins over titleResId when both are set; with neither, the whole title row is hidden.
   */
  private CharSequence titleText;
  private int titleResId;
  private View middleView;
  /**
   * 0 keeps the layout's own title color.
   */
  private int titleColorRes;
  private ViewGroup.LayoutParams middleLayoutParams;
  private View contentView;
  
  /**
   * Layout inflated when there is no contentView; 0 until onCreate picks one.
   */
  private int layoutId;
  private int titleBackgroundRes;
  private int rootBackgroundRes;
  /**
   * Also gates titleBackgroundRes: a title background is only applied when the divider is shown.
   */
  private boolean showTitleDivider;
  private boolean showCloseImage;
  
  /**
   * Theme-taking constructor for subclasses; other callers get common_alert_dialog through the
   * one-argument constructor.
   */
  protected CommonDialog(Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
  }
  
  public CommonDialog(Context context) {
    this(context, R.style.common_alert_dialog);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Width is 90% of the screen, truncated: a 1080-pixel screen gives (int) 972.0 = 972. Decor
    // padding is zeroed first so the window background's insets do not eat into that width.
    final int screenWidth = ScreenUtils.getScreenWidth(context);
    final Window window = getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);
    final WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.width = (int) (screenWidth * 0.9);
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // Applies the edited attributes to the window; the height wraps the content.
    onWindowAttributesChanged(layoutParams);
    // A preset contentView wins; otherwise a subclass may supply a layout by overriding
    // getLayoutId, and 0 falls back to common_dialog_layout.
    if (contentView != null) {
      setContentView(contentView);
    } else {
      if (getLayoutId() == 0) {
        layoutId = R.layout.common_dialog_layout;
      } else {
        layoutId = getLayoutId();
      }
      setContentView(layoutId);
    }
    // Binding must follow setContentView so the ids can be found, and updateViews must follow
    // binding because it reads the injected fields.
    ButterKnife.bind(this, this);
    updateViews();
  }
  
  /**
   * Applies every stored setting to the bound views, working out each visibility again from the
   * fields, so it may be called again after later setter calls.
   */
  public void updateViews() {
    if (mTitleTv != null) {
      if (titleColorRes != 0) {
        mTitleTv.setTextColor(context.getResources().getColor(titleColorRes));
      }
      if (mTitleLl != null) {
        // Text wins: with titleText "Delete" and a titleResId both set, "Delete" is shown and the
        // id is ignored.
        if (!TextUtils.isEmpty(titleText)) {
          mTitleTv.setText(titleText);
          mTitleLl.setVisibility(View.VISIBLE);
        } else if (titleResId != 0) {
          mTitleTv.setText(titleResId);
          mTitleLl.setVisibility(View.VISIBLE);
        } else {
          mTitleLl.setVisibility(View.GONE);
        }
        // The title background is tied to the divider flag, so setTitleBackground alone shows
        // nothing unless setShowTitleDivider(true) is also called.
        if (showTitleDivider) {
          if (titleBackgroundRes != 0) {
            mTitleLl.setBackgroundDrawable(context.getResources().getDrawable(titleBackgroundRes));
          }
          mTitleDivider.setVisibility(View.VISIBLE);
        } else {
          mTitleDivider.setVisibility(View.GONE);
        }
      }
    }
    
    if (rootBackgroundRes != 0) {
      mRootLl.setBackgroundDrawable(context.getResources().getDrawable(rootBackgroundRes));
    }
    
    // Records whether any of the three row buttons is visible; the single button is left out
    // because it sits in its own layout.
    boolean hasActionButton = false;
  
    if (mLeftBtn != null) {
      if (leftButtonTextRes != 0) {
        mLeftBtn.setText(leftButtonTextRes);
        mLeftBtn.setVisibility(View.VISIBLE);
        hasActionButton = true;
      } else {
        mLeftBtn.setVisibility(View.GONE);
      }
    }
    if (mMiddleBtn != null) {
      if (middleButtonTextRes != 0) {
        mMiddleBtn.setText(middleButtonTextRes);
        mMiddleBtn.setVisibility(View.VISIBLE);
        hasActionButton = true;
      } else {
        mMiddleBtn.setVisibility(View.GONE);
      }
    }
    if (mRightBtn != null) {
      if (rightButtonTextRes != 0) {
        mRightBtn.setText(rightButtonTextRes);
        mRightBtn.setVisibility(View.VISIBLE);
        hasActionButton = true;
      } else {
        mRightBtn.setVisibility(View.GONE);
      }
    }
    // Visibility is switched on mSingleLayout, the button's container, rather than on the button
    // itself.
    if (mSingleBtn != null) {
      if (singleButtonTextRes != 0) {
        mSingleBtn.setText(singleButtonTextRes);
        mSingleLayout.setVisibility(View.VISIBLE);
      } else {
        mSingleLayout.setVisibility(View.GONE);
      }
    }
    // The row hides when no row button has a label. With only rightButtonTextRes set, the row
    // shows with just the right button. With only the single button set, the row is hidden.
    if (mBtnLl != null) {
      mBtnLl.setVisibility(hasActionButton ? View.VISIBLE : View.GONE);
    }
    
    if (mMiddleContainer != null) {
      if (middleView != null) {
        mMiddleContainer.setVisibility(View.VISIBLE);
        // Detaching first lets updateViews run more than once without addView rejecting a view
        // whose parent is already this container. A middleView held by any other parent must be
        // detached by the caller.
        if (middleView.getParent() == mMiddleContainer) {
          mMiddleContainer.removeView(middleView);
        }
        if (middleLayoutParams != null) {
          mMiddleContainer.addView(middleView, middleLayoutParams);
        } else {
          mMiddleContainer.addView(middleView);
        }
      } else {
        mMiddleContainer.setVisibility(View.GONE);
      }
    }
    
    // The close icon follows showCloseImage whether or not the title row is visible.
    if (showCloseImage) {
      mTitleCloseImg.setVisibility(View.VISIBLE);
    } else {
      mTitleCloseImg.setVisibility(View.GONE);
    }
  }
  
  /**
   * Only stores the text; unlike Dialog.setTitle it sets no window title, and the view shows it at
   * the next updateViews.
   */
  @Override
  public void setTitle(CharSequence text) {
    this.titleText = text;
  }
  
  @Override
  public void setTitle(int titleId) {
    this.titleResId = titleId;
  }
  
  /**
   * Subclasses override this to supply their own layout; the base returns the field, which is 0
   * before onCreate and the inflated id after it.
   */
  public int getLayoutId() {
    return layoutId;
  }
  
  /**
   * Every setter only records a value and returns this for chaining; the views change at the next
   * updateViews, which onCreate calls.
   */
  public CommonDialog setLeftButtonText(int textRes) {
    leftButtonTextRes = textRes;
    return this;
  }
  
  public CommonDialog setMiddleButtonText(int textRes) {
    middleButtonTextRes = textRes;
    return this;
  }
  
  public CommonDialog setRightButtonText(int textRes) {
    rightButtonTextRes = textRes;
    return this;
  }
  
  public CommonDialog setSingleButtonText(int textRes) {
    singleButtonTextRes = textRes;
    return this;
  }
  
  public CommonDialog setLeftButtonListener(DialogInterface.OnClickListener listener) {
    leftListener = listener;
    return this;
  }
  
  public CommonDialog setCloseListener(DialogInterface.OnClickListener listener) {
    closeListener = listener;
    return this;
  }
  
  public CommonDialog setMiddleButtonListener(DialogInterface.OnClickListener listener) {
    middleListener = listener;
    return this;
  }
  
  public CommonDialog setRightButtonListener(DialogInterface.OnClickListener listener) {
    rightListener = listener;
    return this;
  }
  
  public CommonDialog setSingleButtonListener(DialogInterface.OnClickListener listener) {
    singleListener = listener;
    return this;
  }
  
  public CommonDialog setTitleBackground(int bgRes) {
    titleBackgroundRes = bgRes;
    return this;
  }
  
  public CommonDialog setRootBackground(int bgRes) {
    rootBackgroundRes = bgRes;
    return this;
  }
  
  public CommonDialog setShowTitleDivider(boolean showDivider) {
    showTitleDivider = showDivider;
    return this;
  }
  
  public void setMiddleView(View v) {
    middleView = v;
  }
  
  public void setShowCloseImage(boolean show) {
    showCloseImage = show;
  }
  
  @Optional
  @OnClick({
           R.id.bottom_dialog_left_btn, R.id.bottom_dialog_middle_btn,
           R.id.bottom_dialog_right_btn, R.id.dialog_single_btn,
           R.id.bottom_dialog_close_img
  })
  void onClickBtn(View v) {
    // Each button passes a fixed which value: left 0, middle 1, right 2, single 3, close 4. A
    // listener does not close the dialog by itself and must call dismiss or cancel on the passed
    // dialog if it should close; without a listener the dialog is cancelled.
    switch (v.getId()) {
      case R.id.bottom_dialog_left_btn: {
        if (leftListener != null) {
          leftListener.onClick(this, 0);
        } else {
          cancel();
        }
        break;
      }
      case R.id.bottom_dialog_middle_btn: {
        if (middleListener != null) {
          middleListener.onClick(this, 1);
        } else {
          cancel();
        }
        break;
      }
      case R.id.bottom_dialog_right_btn: {
        if (rightListener != null) {
          rightListener.onClick(this, 2);
        } else {
          cancel();
        }
        break;
      }
      case R.id.bottom_dialog_close_img: {
        if (closeListener != null) {
          closeListener.onClick(this, 4);
        } else {
          cancel();
        }
        break;
      }
      case R.id.dialog_single_btn: {
        if (singleListener != null) {
          singleListener.onClick(this, 3);
        } else {
          cancel();
        }
        break;
      }
    }
  }
  
  /**
   * Creates the dialog at once and forwards each call to it; build returns that same instance, so
   * repeated build calls give back one shared dialog.
   */
  public static class Builder {
    
    private Context context;
    private CommonDialog dialog;
    
    public Builder(Context context) {
      this.context = context;
      this.dialog = new CommonDialog(this.context);
    }
  
    public Builder setTitle(String title) {
      dialog.setTitle(title);
      return this;
    }
  
    public Builder setTitleRes(int res) {
      dialog.setTitle(res);
      return this;
    }
    
    public Builder setTitleBackground(int res) {
      dialog.setTitleBackground(res);
      return this;
    }
    
    public Builder setRootBackground(int res) {
      dialog.setRootBackground(res);
      return this;
    }
    
    /**
     * Pairs a label with its listener; a null listener makes the button cancel the dialog.
     */
    public Builder setLeftButton(int res, DialogInterface.OnClickListener listener) {
      dialog.setLeftButtonText(res);
      dialog.setLeftButtonListener(listener);
      return this;
    }

    public Builder setShowCloseImage(boolean show){
      dialog.setShowCloseImage(show);
      return this;
    }
    
    public Builder setCloseListener(DialogInterface.OnClickListener listener) {
      dialog.setCloseListener(listener);
      return this;
    }
    
    public Builder setMiddleButton(int res, DialogInterface.OnClickListener listener) {
      dialog.setMiddleButtonText(res);
      dialog.setMiddleButtonListener(listener);
      return this;
    }
    
    public Builder setRightButton(int res, DialogInterface.OnClickListener listener) {
      dialog.setRightButtonText(res);
      dialog.setRightButtonListener(listener);
      return this;
    }
    
    public Builder setShowTitleDivider(boolean show) {
      dialog.setShowTitleDivider(show);
      return this;
    }
    
    /**
     * No listener is set, so tapping the single button cancels the dialog.
     */
    public Builder setSingleButton(int res) {
      return setSingleButton(res, null);
    }
    
    public Builder setSingleButton(int res, DialogInterface.OnClickListener listener) {
      dialog.setSingleButtonText(res);
      dialog.setSingleButtonListener(listener);
      return this;
    }
    
    /**
     * The view becomes the dialog's middleView and is added to the middle container at
     * updateViews.
     */
    public Builder setView(View view) {
      dialog.setMiddleView(view);
      return this;
    }
    
    public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
      dialog.setOnDismissListener(listener);
      return this;
    }
    
    public Builder setCancelable(boolean cancelable) {
      dialog.setCancelable(cancelable);
      return this;
    }
    
    public Builder setCanceledOnTouchOutside(boolean canceled) {
      dialog.setCanceledOnTouchOutside(canceled);
      return this;
    }
    
    public CommonDialog build() {
      return dialog;
    }
  }
  
}
