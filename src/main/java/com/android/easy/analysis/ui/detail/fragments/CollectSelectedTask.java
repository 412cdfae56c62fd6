package com.android.easy.analysis.ui.detail.fragments;

import com.android.easy.analysis.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Runs off the UI thread. It gathers the selected items' files, then posts the delete confirmation
 * to the UI thread.
 */
class CollectSelectedTask implements Runnable {
    final DetailListFragment fragment;

    CollectSelectedTask(DetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Collection<AbsAnalysisResultDetailFrament.SelectableItem> selected = fragment.adapter.getSelectedItems();
        ArrayList files = new ArrayList<>();
        for (AbsAnalysisResultDetailFrament.SelectableItem item : selected) {
            files.add(item.file);
        }
        CommonUtils.postOnMainThread(new RemoveItemsTask(this, selected, files));
    }
}
