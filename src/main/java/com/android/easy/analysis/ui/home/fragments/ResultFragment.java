/*
 * Result page for the path passed under "_path". initData hands that path to a CardLoader that
 * fills the RecyclerView and keeps it as pageName for exit reporting. ResultScrollListener changes
 * the toolbar color through selectTab while scrolling. onBackPressed raises a quit dialog whose
 * listeners either dismiss it or pop the back stack. onResult reloads one card, and onDestroyView
 * destroys the loader.
 */
package com.android.easy.analysis.ui.home.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.android.easy.analysis.ui.MainActivity;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.dialog.CommonDialog;
import com.android.easy.analysis.ui.CardLoader;
import com.android.easy.analysis.util.DrawableUtil;
import com.storage.space.es.diskanalyzer.R;

/**
 * Display scan result
 */

public class ResultFragment extends BaseFragment {

  @BindView(R.id.recyclerview) RecyclerView mRecyclerView;
  private CardLoader cardLoader;
  /**
   * Stays "/" until initData replaces it with the argument path; ConfirmQuitListener reports it on
   * exit.
   */
  String pageName = "/";

  @Override protected int getLayoutId() {
    return R.layout.result_fragment_layout;
  }

  @Override protected void initViews(View view) {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.addOnScrollListener(new ResultScrollListener(this));
    addDividerDecoration();
  }

  @Override protected void initData(Bundle savedInstanceState) {
    String path = getArguments().getString("_path");
    pageName = path;
    cardLoader = new CardLoader(getActivity(), mRecyclerView, false);
    cardLoader.load(path);
  }

  /**
   * tabId is a color resource, as ResultScrollListener passes it; a fragment with no activity
   * skips the change.
   */
  public void selectTab(int tabId) {
    MainActivity activity = (MainActivity) getActivity();
    if (null != activity) {
      activity.setToolbarColor(tabId);
    }
  }

  @Override public boolean onBackPressed() {
    boolean pressed = false;
    // Back is consumed, and the quit dialog shown, only when cardLoader exists and is not
    // loading. Otherwise false is returned and the caller handles back.
    if (cardLoader != null && !cardLoader.isLoading()) {
      pressed = true;
      showQuitDialog();
    }
    return pressed;
  }

  /**
   * asks whether to quit; quitting pops the back stack
   */
  private void showQuitDialog() {
    FragmentActivity activity = getActivity();
    // A detached fragment shows no dialog, though onBackPressed has already returned true for this
    // press.
    if (activity == null) {
      return;
    }
    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
    builder.setTitleRes(R.string.cancel_str);
    builder.setShowTitleDivider(false);
    builder.setLeftButton(R.string.action_quit, new ConfirmQuitListener(this));
    builder.setRightButton(R.string.action_continue, new CancelQuitListener(this));
    CommonDialog dialog = builder.build();
    dialog.show();
  }

  public void onResult(String path, int cardKey, Intent ret) {
    // The card reloads only when cardKey differs from Activity.RESULT_OK and cardLoader is set.
    if (Activity.RESULT_OK != cardKey && cardLoader != null) {
      cardLoader.loadCardAsync(path, cardKey, ret);
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The loader exists only after initData has run, hence the null check.
    if (cardLoader != null) {
      cardLoader.destroy();
    }
  }

  private void addDividerDecoration() {
    DividerDecoration decoration = new DividerDecoration(getActivity());
    mRecyclerView.addItemDecoration(decoration);
  }

  /**
   * Pulls the second item up by the offset so it overlaps the first one
   */
  class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * A dp value, converted to pixels once in the constructor: at a density of 3 the offset
     * becomes 90 px.
     */
    private int dividerHeight = 30;
    private int offset;

    public DividerDecoration(Context context) {
      offset = DrawableUtil.dip2px(context, dividerHeight);
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
      // Only adapter position 1 gets the negative top offset. Every other position, including -1
      // for a view with no position, keeps the offsets it was given.
      int pos = parent.getChildAdapterPosition(view);
      if (pos == 1) {
        outRect.set(0, - offset, 0, 0);
      }
    }
  }
}
