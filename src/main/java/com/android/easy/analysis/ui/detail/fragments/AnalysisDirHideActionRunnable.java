/*
 * Clears AnalysisDirListFragment's restoring flag and hides its action bar area; this undoes
 * AnalysisDirShowActionRunnable.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

class AnalysisDirHideActionRunnable implements Runnable {
    final AnalysisDirListFragment fragment;

    AnalysisDirHideActionRunnable(AnalysisDirListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.restoring = false;
        fragment.mActionRl.setVisibility(View.GONE);
    }
}
