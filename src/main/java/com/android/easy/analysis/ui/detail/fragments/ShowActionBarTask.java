/*
 * Sets dirLoaded and makes the action bar visible; HideActionBarTask undoes both.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

class ShowActionBarTask implements Runnable {
    final AppCreatedBrowseDirFragment fragment;

    ShowActionBarTask(AppCreatedBrowseDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.dirLoaded = true;
        fragment.mActionRl.setVisibility(View.VISIBLE);
    }

}
