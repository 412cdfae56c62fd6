/*
 * Shows a fixed two-button confirmation dialog 90% of the screen wide, using the
 * guide_confirm_exit_dialog layout. onCreate sizes the window, inflates and binds the two buttons,
 * then applies the font from FontLoader when one is returned. Listeners are set directly or
 * through the nested Builder, and onClickBtn passes a tap to the matching listener or cancels the
 * dialog when none was set.
 */
package com.android.easy.analysis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.easy.analysis.util.ScreenUtils;
import com.android.easy.analysis.ui.view.FontLoader;
import com.storage.space.es.diskanalyzer.R;

public class GuideExitConfirmDialog extends Dialog {
  
  private Context context;
  
  /**
   * Injected in onCreate by ButterKnife; null before then.
   */
  @BindView(R.id.guide_exit_left_btn)
  protected Button mLeftBtn;
  @BindView(R.id.guide_exit_right_btn)
  protected Button mRightBtn;
  
  /**
   * A null entry makes that button cancel the dialog.
   */
  private DialogInterface.OnClickListener leftListener;
  private DialogInterface.OnClickListener rightListener;
  
  private int layoutId;
  
  public GuideExitConfirmDialog(Context context) {
    this(context, R.style.common_alert_dialog);
  }
  
  protected GuideExitConfirmDialog(Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Same sizing as CommonDialog: a 720-pixel screen gives a 648-pixel width, and the height
    // wraps the content.
    final int screenWidth = ScreenUtils.getScreenWidth(context);
    final Window window = getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);
    final WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.width = (int) (screenWidth * 0.9);
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    onWindowAttributesChanged(layoutParams);
    layoutId = R.layout.guide_confirm_exit_dialog;
    setContentView(layoutId);
    // Binding follows setContentView so the buttons exist, and must come before the typeface step,
    // which uses them.
    ButterKnife.bind(this, this);
    
    // With no typeface returned, the buttons keep the layout's default font.
    final Typeface typeface = FontLoader.getTypeface(context);
    if (typeface != null) {
      mLeftBtn.setTypeface(typeface);
      mRightBtn.setTypeface(typeface);
    }
  }
  
  /**
   * Only stores the listener; it is read at tap time, so it may be changed before or after the
   * dialog is shown.
   */
  public GuideExitConfirmDialog setLeftButtonListener(DialogInterface.OnClickListener listener) {
    leftListener = listener;
    return this;
  }
  
  public GuideExitConfirmDialog setRightButtonListener(DialogInterface.OnClickListener listener) {
    rightListener = listener;
    return this;
  }
  
  @Optional
  @OnClick({
           R.id.guide_exit_left_btn, R.id.guide_exit_right_btn
  })
  void onClickBtn(View v) {
    // Left passes which 0 and right passes 1; a listener must close the dialog itself if needed,
    // while a button without one cancels it.
    switch (v.getId()) {
      case R.id.guide_exit_left_btn: {
        if (leftListener != null) {
          leftListener.onClick(this, 0);
        } else {
          cancel();
        }
        break;
      }
      case R.id.guide_exit_right_btn: {
        if (rightListener != null) {
          rightListener.onClick(this, 1);
        } else {
          cancel();
        }
        break;
      }
    }
  }
  
  /**
   * Creates the dialog at construction; build returns that same instance.
   */
  public static class Builder {
    
    private Context context;
    private GuideExitConfirmDialog dialog;
    
    public Builder(Context context) {
      this.context = context;
      this.dialog = new GuideExitConfirmDialog(this.context);
    }
  
    public Builder setLeftButton(int res, DialogInterface.OnClickListener listener) {
      dialog.setLeftButtonListener(listener);
      return this;
    }
    
    public Builder setRightButton(int res, DialogInterface.OnClickListener listener) {
      dialog.setRightButtonListener(listener);
      return this;
    }
    
    public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
      dialog.setOnDismissListener(listener);
      return this;
    }
    
    public Builder setCanceledOnTouchOutside(boolean canceled) {
      dialog.setCanceledOnTouchOutside(canceled);
      return this;
    }
    
    public GuideExitConfirmDialog build() {
      return dialog;
    }
  }
  
}
