package com.android.easy.analysis.ui.detail.fragments;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.detail.ResultLoader;

import java.util.List;

class ListChangeListener implements ResultLoader.ResultCallback {
    final ExpandableListFragment fragment;

    ListChangeListener(ExpandableListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onListChanged(List<FileEntry> files) {
        fragment.adapter.notifyDataSetChanged();

    }

}
