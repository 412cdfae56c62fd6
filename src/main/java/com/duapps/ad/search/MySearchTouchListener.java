package com.duapps.ad.search;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touching the suggestions hides the keyboard; the touch itself goes on to the list.
 */
class MySearchTouchListener implements View.OnTouchListener {

    final DuSearchView searchView;

    MySearchTouchListener(DuSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)
                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.searchEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
