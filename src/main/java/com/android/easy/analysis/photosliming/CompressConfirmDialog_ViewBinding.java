/*
 * Connects CompressConfirmDialog's fields and click handler to the inflated layout. The
 * constructor looks up each view by id, and ButterKnife's Utils fails at bind time if an id is
 * missing or has the wrong type. It attaches one debouncing listener to each of the four clickable
 * views, and every listener calls back into onClickBtn. Those four views are kept so unbind can
 * detach their listeners. unbind clears the dialog's fields, then this class's views, then the
 * base class bindings, and may run only once.
 */
package com.android.easy.analysis.photosliming;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.android.easy.analysis.ui.dialog.CommonBottomDialog_ViewBinding;
import com.storage.space.es.diskanalyzer.R;

public class CompressConfirmDialog_ViewBinding extends CommonBottomDialog_ViewBinding {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private CompressConfirmDialog target;

    private View lowQualityRlView;

    private View highQualityRlView;

    private View rightBtnView;

    private View leftBtnView;

    public CompressConfirmDialog_ViewBinding(CompressConfirmDialog target, View source) {
        // The base binding runs first. The bottom buttons bound below are looked up in the same
        // source view.
        super(target, source);

        this.target = target;

        View view;
        target.beforeIv = Utils.findRequiredViewAsType(source, R.id.compress_confirm_dialog_before_iv, "field 'beforeIv'", ImageView.class);
        target.afterIv = Utils.findRequiredViewAsType(source, R.id.compress_confirm_dialog_after_iv, "field 'afterIv'", ImageView.class);
        target.qualityIv = Utils.findRequiredViewAsType(source, R.id.compress_confirm_dialog_after_quality_iv, "field 'qualityIv'", ImageView.class);
        // Each option row is both a field and a click target. It is found once, cast for the
        // field, and kept so its listener can be removed later.
        view = Utils.findRequiredView(source, R.id.compress_confirm_dialog_high_quality_rl, "field 'highQualityRl' and method 'onClickBtn'");
        target.highQualityRl = Utils.castView(view, R.id.compress_confirm_dialog_high_quality_rl, "field 'highQualityRl'", RelativeLayout.class);
        highQualityRlView = view;
        view.setOnClickListener(new HighQualityClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.compress_confirm_dialog_low_quality_rl, "field 'lowQualityRl' and method 'onClickBtn'");
        target.lowQualityRl = Utils.castView(view, R.id.compress_confirm_dialog_low_quality_rl, "field 'lowQualityRl'", RelativeLayout.class);
        lowQualityRlView = view;
        view.setOnClickListener(new LowQualityClickListener(this, target));
        target.highQualityCb = Utils.findRequiredViewAsType(source, R.id.high_quality_cb, "field 'highQualityCb'", CheckBox.class);
        target.lowQualityCb = Utils.findRequiredViewAsType(source, R.id.low_quality_cb, "field 'lowQualityCb'", CheckBox.class);
        target.highQualityDesTv = Utils.findRequiredViewAsType(source, R.id.high_quality_des_tv, "field 'highQualityDesTv'", TextView.class);
        target.lowQualityDesTv = Utils.findRequiredViewAsType(source, R.id.low_quality_des_tv, "field 'lowQualityDesTv'", TextView.class);
        // The left and right buttons are click targets only, so no dialog field is set for them.
        view = Utils.findRequiredView(source, R.id.bottom_dialog_left_btn, "method 'onClickBtn'");
        leftBtnView = view;
        view.setOnClickListener(new CancelClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.bottom_dialog_right_btn, "method 'onClickBtn'");
        rightBtnView = view;
        view.setOnClickListener(new ConfirmClickListener(this, target));
    }

    @Override
    public void unbind() {
        CompressConfirmDialog target = this.target;
        // A second call would otherwise dereference the view references already nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.beforeIv = null;
        target.afterIv = null;
        target.qualityIv = null;
        target.highQualityRl = null;
        target.lowQualityRl = null;
        target.highQualityCb = null;
        target.lowQualityCb = null;
        target.highQualityDesTv = null;
        target.lowQualityDesTv = null;

        // Removing the listeners drops their references to this binding and to the dialog.
        highQualityRlView.setOnClickListener(null);
        highQualityRlView = null;

        lowQualityRlView.setOnClickListener(null);
        lowQualityRlView = null;

        leftBtnView.setOnClickListener(null);
        leftBtnView = null;

        rightBtnView.setOnClickListener(null);
        rightBtnView = null;

        // Base bindings are cleared last, after this class's own.
        super.unbind();
    }
}
