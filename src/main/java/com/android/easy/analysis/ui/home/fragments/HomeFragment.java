/*
 * Home page holding the storage list in a TranspositionLayout and a start button.
 * TranspositionListener, when a path is ready, and StartClickListener, on a button click, both
 * call openResultFragment. It adds a ResultFragment tagged "result" on the back stack and hides
 * this fragment. When that page is popped, onHiddenChanged restores the toolbar, and
 * showStartButton reveals the button once the layout reports its animations are done.
 */
package com.android.easy.analysis.ui.home.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import butterknife.ButterKnife;

import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.MainActivity;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.home.views.StorageItem;
import com.android.easy.analysis.ui.home.views.StorageListBuilder;
import com.android.easy.analysis.ui.home.views.TranspositionLayout;
import com.storage.space.es.diskanalyzer.R;

import java.util.List;

/**
 * Home screen with the storage list and the start button
 *
 */
public class HomeFragment extends BaseFragment {

  @Override protected int getLayoutId() {
    return R.layout.home_fragment_layout;
  }

  /**
   * Package-visible so StartClickListener can check isActive and read the current path.
   */
  TranspositionLayout transLayout;
  private Button startButton;

  @Override protected void initViews(View view) {
    transLayout = ButterKnife.findById(view, R.id.trans_layout);
    transLayout.setStateListener(new TranspositionListener(this));
    startButton = ButterKnife.findById(view, R.id.main_start_btn);
    startButton.setOnClickListener(new StartClickListener(this));
  }

  /**
   * Called from TranspositionListener when the layout's animations are done. The button becomes
   * visible even when getActivity() is null; only the animation is skipped.
   */
  final void showStartButton() {
    startButton.setVisibility(View.VISIBLE);
    FragmentActivity context = getActivity();
    if (null != context) {
      Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.start_btn_animat);
      startButton.startAnimation(alphaAnimation);
    }
  }

  /**
   * Returns early when a "result" fragment is already in the manager, so a tap from the button and
   * one from the layout do not both add a page.
   */
  synchronized void openResultFragment(String title) {
    FragmentManager fm = getActivity().getSupportFragmentManager();
    // only one result page at a time
    if (null != fm.findFragmentByTag("result")) {
      return;
    }
    ResultFragment resultFragment = new ResultFragment();
    FragmentTransaction ft = fm.beginTransaction();
    ft.setCustomAnimations(R.anim.alpha_anim_in, R.anim.alpha_anim);
    ft.addToBackStack(null);
    // Hiding rather than removing keeps this fragment, so popping the back stack shows it again
    // and fires onHiddenChanged.
    ft.hide(this);
    Bundle arg = new Bundle();
    // ResultFragment.initData reads this "_path" key as both its load path and its page name.
    arg.putString("_path", title);
    resultFragment.setArguments(arg);
    ft.add(R.id.content_main, resultFragment, "result").commit();
    ((MainActivity) getActivity()).hideToolbarContent();
  }

  @Override protected void initData(Bundle savedInstanceState) {
    List<StorageItem> blocksList = new StorageListBuilder(getActivity()).createItems();

    // With two or more items the show event reports the second item's path (index 1 of three,
    // say); with one item it reports that one, and an empty list reports nothing.
    if (blocksList.size() > 0) {
      if (blocksList.size() > 1) {
        EventReporter.trackShowFrom(blocksList.get(1).getPath(),
            "hpshow");
      } else {
        EventReporter.trackShowFrom(blocksList.get(0).getPath(),
            "hpshow");
      }
    }

    transLayout.setItems(blocksList);
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The toolbar style and transparent color are restored only when the fragment becomes visible
    // again, after the result page is popped.
    if (!hidden) {
      MainActivity activity = (MainActivity) getActivity();
      activity.resetToolbarStyle();
      activity.setToolbarColor(R.color.transparent);
    }
  }

  @Override public void onResume() {
    super.onResume();
  }
}
