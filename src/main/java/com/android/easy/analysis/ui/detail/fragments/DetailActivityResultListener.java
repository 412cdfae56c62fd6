/*
 * Reloads the app-created detail fragment and finishes it with result 0L only when request 4137
 * returns RESULT_OK with data; every other activity result is ignored.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.app.Activity;
import android.content.Intent;

import com.android.easy.analysis.ui.base.AbsBaseActivity;

class DetailActivityResultListener implements AbsBaseActivity.ActivityResultCallback {
    final AppCreatedDetailFragment fragment;

    DetailActivityResultListener(AppCreatedDetailFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        if( data != null && resultCode == Activity.RESULT_OK && requestCode == 4137){
            fragment.initData(null);
            fragment.finishWithResult(0L);
        }
    }

}
