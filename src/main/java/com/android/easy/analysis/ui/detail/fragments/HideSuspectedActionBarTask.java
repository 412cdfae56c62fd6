/*
 * Ends navigation on the suspected cache list by clearing mNavigating and hides its action bar
 * view.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

class HideSuspectedActionBarTask  implements Runnable{
    final SuspectedCacheDirListFragment fragment;
    HideSuspectedActionBarTask(SuspectedCacheDirListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mNavigating = false;
        fragment.mActionRl.setVisibility(View.GONE);
    }

}
