/*
 * Handles the quit dialog's quit button. It reports the exit with the page path, dismisses the
 * dialog and pops the back stack, which returns to the HomeFragment that openResultFragment hid.
 */
package com.android.easy.analysis.ui.home.fragments;

import android.content.DialogInterface;

import com.android.easy.analysis.statistics.EventReporter;

class ConfirmQuitListener implements DialogInterface.OnClickListener {
  final ResultFragment fragment;

  ConfirmQuitListener(ResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    EventReporter.trackAnalyzeExit(fragment.pageName);
    dialog.dismiss();
    fragment.getActivity().getSupportFragmentManager().popBackStack();
  }
}
