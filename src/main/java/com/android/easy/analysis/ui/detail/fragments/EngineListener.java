/*
 * Links an AnalysisManager callback to a detail list fragment; its body declares no methods of its
 * own.
 */
package com.android.easy.analysis.ui.detail.fragments;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;

class EngineListener implements AnalysisManager.AnalysisCallback {
    final DetailListFragment fragment;

    EngineListener(DetailListFragment fragment) {
        this.fragment = fragment;

    }


}
