/*
 * Links CommonBottomDialog's fields to views under a source view using optional lookups, so a
 * missing id leaves its field null. Each button that exists also gets a click listener built from
 * this binding and the dialog. unbind nulls every field, detaches those listeners and throws if it
 * is called a second time.
 */
package com.android.easy.analysis.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.storage.space.es.diskanalyzer.R;

public class CommonBottomDialog_ViewBinding implements Unbinder {
    private CommonBottomDialog target;

    /**
     * Kept so unbind removes listeners only from buttons that were actually found.
     */
    private View leftButton;

    private View middleButton;

    private View rightButton;


    public CommonBottomDialog_ViewBinding(CommonBottomDialog target, View source) {
        this.target = target;

        target.mRootLl = Utils.findOptionalViewAsType(source, R.id.bottom_dialog_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleLl = Utils.findOptionalViewAsType(source, R.id.bottom_dialog_title_ll, "field 'mTitleLl'", LinearLayout.class);
        target.mTitleTv = Utils.findOptionalViewAsType(source, R.id.bottom_dialog_title_tv, "field 'mTitleTv'", TextView.class);
        target.mBtnLl = Utils.findOptionalViewAsType(source, R.id.bottom_dialog_btn_ll, "field 'mBtnLl'", LinearLayout.class);
        View view;
        // findViewById may return null; castView then checks only the type, so a missing button
        // leaves mLeftBtn null and gets no listener.
        view = source.findViewById(R.id.bottom_dialog_left_btn);
        target.mLeftBtn = Utils.castView(view, R.id.bottom_dialog_left_btn, "field 'mLeftBtn'", Button.class);
        if (view != null) {
            leftButton = view;
            view.setOnClickListener(new CommonBottomDialogLeftBtnClickListener(this, target));
        }
        view = source.findViewById(R.id.bottom_dialog_middle_btn);
        target.mMiddleBtn = Utils.castView(view, R.id.bottom_dialog_middle_btn, "field 'mMiddleBtn'", Button.class);
        if (view != null) {
            middleButton = view;
            view.setOnClickListener(new CommonBottomDialogMiddleBtnClickListener(this, target));
        }
        view = source.findViewById(R.id.bottom_dialog_right_btn);
        target.mRightBtn = Utils.castView(view, R.id.bottom_dialog_right_btn, "field 'mRightBtn'", Button.class);
        if (view != null) {
            rightButton = view;
            view.setOnClickListener(new CommonBottomDialogRightBtnClickListener(this, target));
        }
        // An absent container leaves mMiddleContainer null, which makes refreshViews skip the
        // middle view entirely.
        target.mMiddleContainer = Utils.findOptionalViewAsType(source, R.id.bottom_dialog_middle_container, "field 'mMiddleContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CommonBottomDialog target = this.target;
        // The target is cleared on the first unbind, so a repeat call is rejected here before any
        // field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootLl = null;
        target.mTitleLl = null;
        target.mTitleTv = null;
        target.mBtnLl = null;
        target.mLeftBtn = null;
        target.mMiddleBtn = null;
        target.mRightBtn = null;
        target.mMiddleContainer = null;

        // Detaching the listeners stops later clicks from reaching a dialog whose fields are now
        // null.
        if (leftButton != null) {
            leftButton.setOnClickListener(null);
            leftButton = null;
        }
        if (middleButton != null) {
            middleButton.setOnClickListener(null);
            middleButton = null;
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(null);
            rightButton = null;
        }
    }
}
