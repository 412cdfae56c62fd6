/*
 * Scrolls AnalysisDirListFragment's address bar scroll view all the way to its right edge using
 * fullScroll with FOCUS_RIGHT.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

class AnalysisDirScrollToEndRunnable implements Runnable {
    final AnalysisDirListFragment fragment;

    AnalysisDirScrollToEndRunnable(AnalysisDirListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mAddressBarcrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
