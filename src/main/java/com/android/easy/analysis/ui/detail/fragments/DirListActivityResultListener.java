/*
 * Reloads the app-created directory list and records a cleaned size of 0 when request 4137 returns
 * RESULT_OK with data; any other result, or a null intent, changes nothing.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.app.Activity;
import android.content.Intent;

import com.android.easy.analysis.ui.base.AbsBaseActivity;

class DirListActivityResultListener implements AbsBaseActivity.ActivityResultCallback {
    final AppCreatedDirListFragment fragment;

    DirListActivityResultListener(AppCreatedDirListFragment fragment) {
        this.fragment = fragment;

    }


    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        if( data != null && resultCode == Activity.RESULT_OK && requestCode == 4137){
            fragment.initData(null);
            fragment.setCleanedResult(0L);
        }
    }

}
