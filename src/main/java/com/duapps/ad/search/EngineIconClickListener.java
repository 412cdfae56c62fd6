package com.duapps.ad.search;

import android.view.View;

/**
 * Tapping the engine icon opens the engine popup.
 */
class EngineIconClickListener implements View.OnClickListener {

    final DuSearchView searchView;

    EngineIconClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.showEnginePopup();
    }
}
