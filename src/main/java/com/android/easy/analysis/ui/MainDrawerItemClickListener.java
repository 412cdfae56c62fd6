package com.android.easy.analysis.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class MainDrawerItemClickListener implements AdapterView.OnItemClickListener {
  final MainActivity activity;

  MainDrawerItemClickListener(final MainActivity paramMainActivity) {
    this.activity = paramMainActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    // The adapter position is passed straight through, so it must match the order the drawer items
    // were built in.
    activity.drawerData.onItemSelected(activity, paramInt);
    activity.mDrawerLayout.closeDrawer(Gravity.START);
  }
}
