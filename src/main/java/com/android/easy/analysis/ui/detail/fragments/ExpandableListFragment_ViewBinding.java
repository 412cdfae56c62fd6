/*
 * ButterKnife binding for ExpandableListFragment. The constructor looks up each bound view by id
 * in the given root view and stores it in the fragment's fields. unbind nulls those fields and can
 * run only once per binding.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.storage.space.es.diskanalyzer.R;

public class ExpandableListFragment_ViewBinding implements Unbinder {
    private ExpandableListFragment target;

    public ExpandableListFragment_ViewBinding(ExpandableListFragment target, View source) {
        this.target = target;
        // The fast scroller is looked up as optional and may be null, which initViews allows for.
        // Every other view is required.
        target.mFastScroller = Utils.findOptionalViewAsType(source, R.id.fast_scroller, "field 'mFastScroller'", VerticalRecyclerViewFastScroller.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mActionRl = Utils.findRequiredViewAsType(source, R.id.disk_analysis_detail_action_action_rl, "field 'mActionRl'", RelativeLayout.class);
        target.mActionButtonBackup = Utils.findRequiredViewAsType(source, R.id.analysis_action_btn_backup, "field 'mActionButtonBackup'", Button.class);
        target.mActionButtonUninstall = Utils.findRequiredViewAsType(source, R.id.analysis_action_btn_uninstall, "field 'mActionButtonUninstall'", Button.class);
        target.mLoadingViewRl = Utils.findRequiredViewAsType(source, R.id.analysis_progress_view, "field 'mLoadingViewRl'", RelativeLayout.class);
        // mActionR2 is typed as a plain View, so no cast is needed.
        target.mActionR2 = Utils.findRequiredView(source, R.id.disk_analysis_detail_action_action_r2, "field 'mActionR2'");
        target.mActionBtn = Utils.findRequiredViewAsType(source, R.id.analysis_action_btn, "field 'mActionBtn'", Button.class);
    }

    @Override
    public void unbind() {
        ExpandableListFragment target = this.target;
        // A second unbind throws because the target reference is already gone.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is dropped first, so any later unbind call hits the exception above.
            this.target = null;
            target.mFastScroller = null;
            target.mRecyclerView = null;
            target.mActionRl = null;
            target.mActionButtonBackup = null;
            target.mActionButtonUninstall = null;
            target.mLoadingViewRl = null;
            target.mActionR2 = null;
            target.mActionBtn = null;
        }
    }
}
