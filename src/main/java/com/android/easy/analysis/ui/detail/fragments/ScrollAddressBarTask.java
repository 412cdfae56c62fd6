/*
 * Scrolls the fragment's address bar scroll view all the way to its right end.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.widget.HorizontalScrollView;

class ScrollAddressBarTask implements Runnable {
    final AppCreatedBrowseDirFragment fragment;

    ScrollAddressBarTask(AppCreatedBrowseDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mAddressBarcrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

}
