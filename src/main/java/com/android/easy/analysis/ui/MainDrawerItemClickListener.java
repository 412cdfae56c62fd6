/*
 * Handles a tap on a drawer row in MainActivity: the row position goes to the activity's
 * drawerData to run that row's action, and then the start-side drawer is closed.
 */
package com.android.easy.analysis.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class MainDrawerItemClickListener implements AdapterView.OnItemClickListener {
  final MainActivity activity;

  MainDrawerItemClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    activity.drawerData.onItemSelected(activity, position);
    activity.mDrawerLayout.closeDrawer(Gravity.START);
  }
}
