package com.duapps.ad.search;

import android.widget.PopupWindow;

/**
 * Forgets the engine popup once it is closed.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final DuSearchView searchView;

    PopupDismissListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onDismiss() {
        searchView.popupWindow = null;
    }
}
