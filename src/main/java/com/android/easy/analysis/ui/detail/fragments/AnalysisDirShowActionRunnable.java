/*
 * Sets AnalysisDirListFragment's restoring flag and makes its action bar area visible;
 * AnalysisDirHideActionRunnable reverses both steps.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

class AnalysisDirShowActionRunnable implements Runnable {
    final AnalysisDirListFragment fragment;

    AnalysisDirShowActionRunnable(AnalysisDirListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.restoring = true;
        fragment.mActionRl.setVisibility(View.VISIBLE);
    }
}
