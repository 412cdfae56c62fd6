/*
 * Clears dirLoaded and hides the fragment's action bar; ShowActionBarTask does the reverse.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

class HideActionBarTask implements Runnable {

    final AppCreatedBrowseDirFragment fragment;

    HideActionBarTask(AppCreatedBrowseDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.dirLoaded = false;
        fragment.mActionRl.setVisibility(View.GONE);
    }


}
