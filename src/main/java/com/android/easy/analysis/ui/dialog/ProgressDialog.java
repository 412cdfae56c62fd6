/*
 * Shows a scan-progress dialog built on CommonBottomDialog, with a rotating scan image, an
 * animated icon view, a description line and a container for an ad view. Settings are stored in
 * fields, applied at once when the views are already bound, and applied again in refreshViews.
 * show starts the scan animation right after the dialog appears, hiding the description and the ad
 * container while it runs. scheduleScanStart queues a ScanStartRunnable on the main thread 300 ms
 * later.
 */
package com.android.easy.analysis.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.easy.analysis.util.CommonUtils;
import com.storage.space.es.diskanalyzer.R;

/**
 * 结果提示对话框
 */
public class ProgressDialog extends CommonBottomDialog {
	/**
	 * Bound through ProgressDialog_ViewBinding, which requires every id, so these are null only
	 * before binding or after unbind.
	 */
	@BindView(R.id.progress_dialog_rl_content)
	RelativeLayout mContentRl;
	@BindView(R.id.progress_dialog_iv_icon)
	CardScanView mIconView;
	@BindView(R.id.progress_dialog_iv_scan)
	ImageView mScanIv;
	@BindView(R.id.progress_dialog_tv_result_describe)
	TextView mTvDescribe;
	@BindView(R.id.progress_dialog_ad_content_layout)
	FrameLayout mAdContentView;
	@BindView(R.id.progress_dialog_iv_star1)
	ImageView mIvStart1;
	@BindView(R.id.progress_dialog_iv_star2)
	ImageView mIvStart2;
	@BindView(R.id.progress_dialog_iv_star3)
	ImageView mIvStart3;

	/**
	 * Unset (0) or negative, refreshViews replaces it with the default icon.
	 */
	private int iconResId;
	/**
	 * Null or empty shows delete_dialog_default_str instead.
	 */
	private String describeText;
	private View adView;

	public ProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Supplies the layout the parent dialog inflates.
	 */
	@Override public int getLayoutResId() {
		return R.layout.progress_dialog_layout;
	}

	@Override public void refreshViews() {
		super.refreshViews();
		// An unset or negative id falls back to the default icon.
		if (iconResId <= 0) {
			iconResId = R.drawable.img_album_icon;
		}

		// Empty text falls back to the default string, so the description is never blank.
		if (!TextUtils.isEmpty(describeText)) {
			mTvDescribe.setText(describeText);
		} else {
			mTvDescribe.setText(R.string.delete_dialog_default_str);
		}

		if (adView != null) {
			mAdContentView.addView(adView);
		}
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	/**
	 * Updates the text at once when the view is already bound; otherwise refreshViews applies it
	 * later.
	 */
	public void setDescribeText(String describeText) {
		this.describeText = describeText;
		if (mTvDescribe != null) {
			if (!TextUtils.isEmpty(describeText)) {
				mTvDescribe.setText(describeText);
			} else {
				mTvDescribe.setText(R.string.delete_dialog_default_str);
			}
		}
	}

	public void setAdView(View adView) {
		this.adView = adView;
		if (this.adView != null && mAdContentView != null) {
			mAdContentView.addView(this.adView);
		}
	}

	@Override
	public void show() {
		// super.show runs first and creates the dialog if needed, so the bound views exist when
		// the animation starts.
		super.show();
		startScanAnimation();
	}

	public void startScanAnimation() {
		if (mTvDescribe != null) {
			mTvDescribe.setVisibility(View.GONE);
		}
		if (mAdContentView != null) {
			mAdContentView.setVisibility(View.GONE);
		}
		// Clearing before setting a new rotation restarts it from the start on repeated calls; the
		// linear interpolator keeps the spin at constant speed instead of easing in and out.
		if (mScanIv != null) {
			mScanIv.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
			animation.setInterpolator(new LinearInterpolator());
			mScanIv.setAnimation(animation);
		}
		if (mIconView != null) {
			// Uses the current iconResId, which stays 0 until set or until refreshViews puts in
			// the default.
			mIconView.startScanAnimation(iconResId);
		}
	}

	public void scheduleScanStart() {
		CommonUtils.postOnMainThreadDelayed(new ScanStartRunnable(this), 300L);
	}

}
