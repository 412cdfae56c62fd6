/*
 * Redraws the whole expandable list once a copy reports its result; the reported file list is not
 * read.
 */
package com.android.easy.analysis.ui.detail.fragments;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.detail.CopyManager;

import java.util.List;

class ListChangeListener implements CopyManager.ResultCallback {
    final ExpandableListFragment fragment;

    ListChangeListener(ExpandableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(List<FileEntry> files) {
        fragment.adapter.notifyDataSetChanged();

    }

}
