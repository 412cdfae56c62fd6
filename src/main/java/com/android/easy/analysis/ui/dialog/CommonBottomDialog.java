/*
 * A full-width bottom dialog with an optional title, up to three buttons and an optional middle
 * view. These parts are stored through setters or the nested Builder, then applied in onCreate.
 * onCreate sizes the window, sets the content, binds views through optional lookups and calls
 * refreshViews, which hides every part that has no value. Button clicks reach onClickBtn, which
 * calls the matching listener with 0, 1 or 2, or cancels the dialog if that listener is null.
 * Setters called after onCreate only take effect when refreshViews runs again.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.easy.analysis.util.ScreenUtils;
import com.storage.space.es.diskanalyzer.R;

public class CommonBottomDialog extends Dialog {
    @BindView(R.id.bottom_dialog_root_ll)
    LinearLayout                 mRootLl;
    @BindView(R.id.bottom_dialog_title_ll)
    protected LinearLayout       mTitleLl;
    @BindView(R.id.bottom_dialog_title_tv)
    protected TextView           mTitleTv;
    @BindView(R.id.bottom_dialog_btn_ll)
    protected LinearLayout       mBtnLl;
    @BindView(R.id.bottom_dialog_left_btn)
    protected Button             mLeftBtn;
    @BindView(R.id.bottom_dialog_middle_btn)
    protected Button             mMiddleBtn;
    @BindView(R.id.bottom_dialog_right_btn)
    protected Button             mRightBtn;
    @BindView(R.id.bottom_dialog_middle_container)
    FrameLayout mMiddleContainer;
    /**
     * Kept for resource lookups and for ScreenUtils in onCreate.
     */
    private   Context            context;
    /**
     * 0 means the default layout is chosen in onCreate.
     */
    private   int                layoutResId;
    /**
     * Used only when titleText is empty; 0 together with empty text hides the title row.
     */
    private   int                titleResId;
    private   CharSequence       titleText;
    /**
     * A button text resource of 0 hides that button.
     */
    private   int                leftBtnTextRes;
    private   int                middleBtnTextRes;
    private   int                rightBtnTextRes;
    private   View               middleView;
    private   View               contentView;
    /**
     * 0 keeps the title colour from the layout.
     */
    private   int                titleColorRes;
    /**
     * When null, the middle view is added with the container's default layout params.
     */
    private   ViewGroup.LayoutParams middleLayoutParams;
    private   DialogInterface.OnClickListener leftClickListener;
    private   DialogInterface.OnClickListener rightClickListener;
    private   DialogInterface.OnClickListener middleClickListener;

    /**
     * Protected so subclasses can supply another theme; the public constructor always uses the
     * common bottom style.
     */
    protected CommonBottomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CommonBottomDialog(Context context) {
        this(context, R.style.common_bottom_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The offset goes into the window's y position, so the dialog sits this far from its
        // gravity edge.
        int padding = ScreenUtils.getDialogOffsetY(context);
        Window window = getWindow();
        // Clearing decor padding lets the MATCH_PARENT width run edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wmLP = window.getAttributes();
        wmLP.x = 0;
        wmLP.y = padding;
        wmLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes so the window picks up the new position and size.
        onWindowAttributesChanged(wmLP);
        if (contentView != null) {
            setContentView(contentView);
        } else {
            // getLayoutResId is the hook a subclass overrides; in the base class it returns 0 at
            // first, so the common layout is used and stored back into layoutResId.
            layoutResId = getLayoutResId() == 0 ? R.layout.common_bottom_dialog_layout : getLayoutResId();
            setContentView(layoutResId);
        }
        // Binding must come after setContentView, because the lookups search the views just
        // inflated.
        ButterKnife.bind(this, this);
        refreshViews();
    }

    /**
     * Every view is null-checked because all lookups are optional and a custom layout may leave
     * any of them out. middleView is re-added on every call, so it must not have a parent other
     * than the middle container.
     */
    public void refreshViews() {
        if (mTitleTv != null) {
            if (titleColorRes != 0) {
                mTitleTv.setTextColor(context.getResources().getColor(titleColorRes));
            }
            if (mTitleLl != null) {
                // Text wins over the resource: if both setTitle overloads were called, titleText
                // is shown.
                if (!TextUtils.isEmpty(titleText)) {
                    mTitleTv.setText(titleText);
                    mTitleLl.setVisibility(View.VISIBLE);
                } else if (titleResId != 0) {
                    mTitleTv.setText(titleResId);
                    mTitleLl.setVisibility(View.VISIBLE);
                } else {
                    mTitleLl.setVisibility(View.GONE);
                }
            }
        }
        // The button bar is shown only if at least one button has text
        boolean showButtons = false;
        if (mLeftBtn != null) {
            if (leftBtnTextRes != 0) {
                mLeftBtn.setText(leftBtnTextRes);
                mLeftBtn.setVisibility(View.VISIBLE);
                showButtons = true;
            } else {
                mLeftBtn.setVisibility(View.GONE);
            }
        }
        if (mMiddleBtn != null) {
            if (middleBtnTextRes != 0) {
                mMiddleBtn.setText(middleBtnTextRes);
                mMiddleBtn.setVisibility(View.VISIBLE);
                showButtons = true;
            } else {
                mMiddleBtn.setVisibility(View.GONE);
            }
        }
        if (mRightBtn != null) {
            if (rightBtnTextRes != 0) {
                mRightBtn.setText(rightBtnTextRes);
                mRightBtn.setVisibility(View.VISIBLE);
                showButtons = true;
            } else {
                mRightBtn.setVisibility(View.GONE);
            }
        }
        if (mBtnLl != null) {
            mBtnLl.setVisibility(showButtons ? View.VISIBLE : View.GONE);
        }
        if (mMiddleContainer != null) {
            if (middleView != null) {
                mMiddleContainer.setVisibility(View.VISIBLE);
                // Removing first means a second refreshViews call re-adds the view once instead of
                // failing because it already has this parent.
                mMiddleContainer.removeView(middleView);
                if (middleLayoutParams != null) {
                    mMiddleContainer.addView(middleView, middleLayoutParams);
                } else {
                    mMiddleContainer.addView(middleView);
                }
            } else {
                mMiddleContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both overrides only store the value and do not call Dialog.setTitle; the title row is
     * updated on the next refreshViews.
     */
    @Override
    public void setTitle(CharSequence titleText) {
        this.titleText = titleText;
    }

    @Override
    public void setTitle(int title) {
        this.titleResId = title;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    /**
     * Returns this so button setters can be chained.
     */
    public CommonBottomDialog setLeftBtnText(int resid) {
        leftBtnTextRes = resid;
        return this;
    }

    public CommonBottomDialog setRightBtnText(int resid) {
        rightBtnTextRes = resid;
        return this;
    }

    public CommonBottomDialog setLeftClickListener(DialogInterface.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    public CommonBottomDialog setRightClickListener(DialogInterface.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    /**
     * Only stored; it appears in the middle container on the next refreshViews.
     */
    public void setMiddleView(View view) {
        middleView = view;
    }

    public DialogInterface.OnClickListener getRightClickListener() {
        return rightClickListener;
    }

    /**
     * The which values 0, 1 and 2 are this class's own, not the negative DialogInterface.BUTTON_*
     * constants. After a listener runs the dialog stays open unless the listener dismisses it.
     */
    @OnClick({R.id.bottom_dialog_left_btn, R.id.bottom_dialog_middle_btn, R.id.bottom_dialog_right_btn})
    @Optional
    void onClickBtn(View view) {
        switch (view.getId()) {
            case R.id.bottom_dialog_left_btn:
                if (leftClickListener != null) {
                    leftClickListener.onClick(this, 0);
                } else {
                    // With no listener, a button acts as cancel, which also dismisses the dialog.
                    cancel();
                }
                break;
            case R.id.bottom_dialog_middle_btn:
                if (middleClickListener != null) {
                    middleClickListener.onClick(this, 1);
                } else {
                    cancel();
                }
                break;
            case R.id.bottom_dialog_right_btn:
                if (rightClickListener != null) {
                    rightClickListener.onClick(this, 2);
                } else {
                    cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created in the constructor and every setter writes straight into it, so build
     * returns that same instance each time it is called.
     */
    public static class Builder {
        private Context anaContext;
        private CommonBottomDialog dialog;

        public Builder(Context context) {
            anaContext = context;
            dialog = new CommonBottomDialog(anaContext);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setTitleRes(int id) {
            dialog.setTitle(id);
            return this;
        }

        public Builder setLeftButton(int id, DialogInterface.OnClickListener clickListener) {
            dialog.setLeftBtnText(id);
            dialog.setLeftClickListener(clickListener);
            return this;
        }

        public Builder setRightButton(int id, DialogInterface.OnClickListener clickListener) {
            dialog.setRightBtnText(id);
            dialog.setRightClickListener(clickListener);
            return this;
        }

        /**
         * Sets the dialog's middle view, not the window content, which onCreate still takes from
         * the layout.
         */
        public Builder setContentView(View view) {
            dialog.setMiddleView(view);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            dialog.setOnDismissListener(onDismissListener);
            return this;
        }

        public Builder setCancelable(boolean flag) {
            dialog.setCancelable(flag);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public CommonBottomDialog build() {
            return dialog;
        }
    }
}
