package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

/**
 * Sets the fragment's flag and shows its action button area.
 */
class SuspectedDirShowActionRunnable implements Runnable {
    final SuspectedCacheDirListFragment fragment;

    SuspectedDirShowActionRunnable(SuspectedCacheDirListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Both steps touch fragment views, so this must run on the main thread.
        fragment.mNavigating = true;
        fragment.mActionRl.setVisibility(View.VISIBLE);
    }
}
