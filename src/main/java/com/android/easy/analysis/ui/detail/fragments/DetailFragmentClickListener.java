/*
 * Throttled listener that restarts loading in an AbsAnalysisResultDetailFrament whichever view was
 * clicked, because it never checks the view id.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import com.android.easy.analysis.ui.home.views.ThrottledClickListener;

class DetailFragmentClickListener extends ThrottledClickListener {
    final AbsAnalysisResultDetailFrament fragment;

    DetailFragmentClickListener(AbsAnalysisResultDetailFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        fragment.startLoading();
    }
}
