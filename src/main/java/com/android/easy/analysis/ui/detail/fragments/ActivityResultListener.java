/*
 * Reloads the suspected-cache list when a screen started with request code 4136 returns RESULT_OK
 * with a data intent, by calling initData again.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.app.Activity;
import android.content.Intent;

import com.android.easy.analysis.ui.base.AbsBaseActivity;

class ActivityResultListener implements AbsBaseActivity.ActivityResultCallback {
    final SuspectedCacheFileListFragment fragment;

    ActivityResultListener(SuspectedCacheFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4136:
                    // Passing null works because initData never reads its bundle; it just starts a
                    // new scan and shows the loading view.
                    fragment.initData(null);
                    break;
                default:
                    break;
            }
        }
    }
}
