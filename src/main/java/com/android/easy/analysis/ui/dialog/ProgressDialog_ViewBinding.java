/*
 * Adds ProgressDialog's own views to the parent dialog's binding. The constructor lets the parent
 * binding run first, then looks up each ProgressDialog id with findRequiredViewAsType; unbind
 * clears these fields before handing off to the parent's unbind.
 */
package com.android.easy.analysis.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.storage.space.es.diskanalyzer.R;

public class ProgressDialog_ViewBinding extends CommonBottomDialog_ViewBinding {
	/**
	 * A separately typed reference to the same target the parent binding holds; unbind clears it.
	 */
	private ProgressDialog target;

	public ProgressDialog_ViewBinding(ProgressDialog target, View source) {
		super(target, source);
		this.target = target;

		// Required lookups throw if an id is missing or of the wrong type, so a layout without any
		// of these views fails at binding instead of later.
		target.mContentRl = Utils.findRequiredViewAsType(source, R.id.progress_dialog_rl_content, "field 'mContentRl'", RelativeLayout.class);
		target.mIconView = Utils.findRequiredViewAsType(source, R.id.progress_dialog_iv_icon, "field 'mIconView'", CardScanView.class);
		target.mScanIv = Utils.findRequiredViewAsType(source, R.id.progress_dialog_iv_scan, "field 'mScanIv'", ImageView.class);
		target.mTvDescribe = Utils.findRequiredViewAsType(source, R.id.progress_dialog_tv_result_describe, "field 'mTvDescribe'", TextView.class);
		target.mAdContentView = Utils.findRequiredViewAsType(source, R.id.progress_dialog_ad_content_layout, "field 'mAdContentView'", FrameLayout.class);
		target.mIvStart1 = Utils.findRequiredViewAsType(source, R.id.progress_dialog_iv_star1, "field 'mIvStart1'", ImageView.class);
		target.mIvStart2 = Utils.findRequiredViewAsType(source, R.id.progress_dialog_iv_star2, "field 'mIvStart2'", ImageView.class);
		target.mIvStart3 = Utils.findRequiredViewAsType(source, R.id.progress_dialog_iv_star3, "field 'mIvStart3'", ImageView.class);
	}

	@Override public void unbind() {
		ProgressDialog target = this.target;
		// Guards against a second unbind; the check runs before super.unbind, so the parent is not
		// reached twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mContentRl = null;
		target.mIconView = null;
		target.mScanIv = null;
		target.mTvDescribe = null;
		target.mAdContentView = null;
		target.mIvStart1 = null;
		target.mIvStart2 = null;
		target.mIvStart3 = null;

		// The parent's unbind runs last, after this class's fields are cleared.
		super.unbind();
	}
}
