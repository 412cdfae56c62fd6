/*
 * Handles taps on the address bar of the directory browser, moving the fragment back to the tapped
 * level and passing along the scroll position it saves at that moment.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import com.android.easy.analysis.ui.view.AdvancedAddressBar;
import com.android.easy.analysis.util.Logger;

class AddressBarClickListener implements AdvancedAddressBar.OnAddressClickListener {
    final AppCreatedBrowseDirFragment fragment;

    AddressBarClickListener(AppCreatedBrowseDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddressClick(View view, int index, int count) {
        Logger.debug("analysisDir"," onclick address bar index = "+index+" , count = "+count);
        // The last segment, index count - 1, is the level already shown, so tapping it does
        // nothing.
        if (index < count - 1) {
            AppCreatedBrowseDirFragment.navigateToLevel(fragment, index, fragment.saveScrollPosition());
        }
    }

}
