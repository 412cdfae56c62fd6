package com.duapps.ad.search;

import android.view.View;

import com.dianxinos.ads.res.R;

/**
 * A row of the engine popup: the row's tag names the engine, which becomes the current engine (and
 * is remembered), then the popup closes.
 */
class EngineItemClickListener implements View.OnClickListener {

    final DuSearchView searchView;

    EngineItemClickListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        String name = (String) v.getTag(R.id.search_engine_name_id);
        SearchEngine engine = searchView.engineStore.findEngine(name);
        if (engine != null) {
            searchView.currentEngine = engine;
            searchView.engineStore.setCurrentEngine(name);
            searchView.engineIcon.setImageBitmap(engine.selectedIcon);
        }
        if (searchView.popupWindow != null) {
            searchView.popupWindow.dismiss();
        }
    }
}
