/*
 * Reloads an expandable list fragment by calling initData after a matching activity result.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.app.Activity;
import android.content.Intent;

import com.android.easy.analysis.ui.base.AbsBaseActivity;

class ExpandableActivityResultListener implements AbsBaseActivity.ActivityResultCallback {
    final ExpandableListFragment fragment;
    ExpandableActivityResultListener(ExpandableListFragment fragment) {
        this.fragment = fragment;

    }


    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        // Only request 4136 returning RESULT_OK with data reloads the fragment. Any other result
        // is ignored.
        if( data != null && resultCode == Activity.RESULT_OK && requestCode == 4136){
            // initData gets null rather than the returned intent, so the result's extras are not
            // read here.
            fragment.initData(null);
        }
    }

}
