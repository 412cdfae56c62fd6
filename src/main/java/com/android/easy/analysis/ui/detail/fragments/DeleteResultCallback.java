/*
 * Finishes a delete for the detail list: it tells the analysis engine which files went, adds the
 * adapter's selected size to the fragment's running total, drops the matching rows and reports the
 * card's result.
 */
package com.android.easy.analysis.ui.detail.fragments;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.detail.DeleteHelper;

import java.util.Collection;
import java.util.List;

class DeleteResultCallback implements DeleteHelper.DeleteResultListener {
    final Collection items;
    final DetailListFragment fragment;

    DeleteResultCallback(DetailListFragment fragment, Collection collection) {
        this.fragment = fragment;
        this.items = collection;
    }

    @Override
    public void onDeleteResult(boolean success, List<FileEntry> files) {
        AnalysisManager.getInstance().notifyFilesDeleted(files, fragment.engineListener);
        // Counted once the delete ran, so a cancelled confirmation adds nothing.
        fragment.selectedBytes.addAndGet(fragment.adapter.getSelectedSize());
        // The selected size is read first, before removeItems changes the adapter.
        fragment.removeItems(this.items);
        fragment.reportResult(fragment.cardType);
    }


}
