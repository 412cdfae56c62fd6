/*
 * Turns address bar clicks in AnalysisDirListFragment into backward navigation to the clicked
 * segment, passing along the saved scroll position.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import com.android.easy.analysis.ui.view.AdvancedAddressBar;
import com.android.easy.analysis.util.Logger;

class AnalysisDirAddressBarClickListener implements AdvancedAddressBar.OnAddressClickListener {
    final AnalysisDirListFragment fragment;

    AnalysisDirAddressBarClickListener(AnalysisDirListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddressClick(View view, int index, int count) {
        Logger.info("analysisDir",
                "" + " onclick address bar index = " + index + " , count = " + count);
        // The last segment (index count-1) is ignored; for example, with count 4 only indices 0 to
        // 2 navigate back.
        if (index < count - 1) {
            fragment.navigateBackTo(index, fragment.saveScrollPosition());
        }
    }
}
