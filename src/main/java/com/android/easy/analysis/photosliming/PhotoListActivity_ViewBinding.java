/*
 * Binds PhotoListActivity's view fields to its layout and routes clicks on the action button to
 * onClickActionBtn through ActionButtonClickListener. ButterKnife's Utils fails at bind time if an
 * id is missing or has the wrong type. unbind clears the fields and the button's listener, then
 * the base bindings, and throws if called twice.
 */
package com.android.easy.analysis.photosliming;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.android.easy.analysis.ui.base.AbsBaseActivity_ViewBinding;
import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.storage.space.es.diskanalyzer.R;

public class PhotoListActivity_ViewBinding extends AbsBaseActivity_ViewBinding {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private PhotoListActivity target;

    private View actionBtnView;

    public PhotoListActivity_ViewBinding(PhotoListActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_list_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.photo_list_pb, "field 'mLoadingPb'", ProgressBar.class);
        target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'mFastScroller'", VerticalRecyclerViewFastScroller.class);
        target.mActionRl = Utils.findRequiredViewAsType(source, R.id.photo_list_action_rl, "field 'mActionRl'", RelativeLayout.class);
        // The action button is both a field and a click target, so it is found once, cast for the
        // field, and kept for unbinding.
        view = Utils.findRequiredView(source, R.id.photo_list_action_btn, "field 'mActionBtn' and method 'onClickActionBtn'");
        target.mActionBtn = Utils.castView(view, R.id.photo_list_action_btn, "field 'mActionBtn'", Button.class);
        actionBtnView = view;
        view.setOnClickListener(new ActionButtonClickListener(this, target));
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_act_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotoListActivity target = this.target;
        // A second call would otherwise dereference the action button reference already nulled
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLoadingPb = null;
        target.mFastScroller = null;
        target.mActionRl = null;
        target.mActionBtn = null;
        target.mTvTitle = null;

        // Removing the listener drops its references to this binding and to the activity.
        actionBtnView.setOnClickListener(null);
        actionBtnView = null;

        super.unbind();
    }
}
