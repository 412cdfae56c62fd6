/*
 * Builds the file list from the given map, then posts ShowDirResultTask to the main thread, which
 * asks to delete those files.
 */
package com.android.easy.analysis.ui.detail.fragments;

import com.android.easy.analysis.util.CommonUtils;

import java.util.List;
import java.util.Map;

class LoadDirTask implements Runnable {

    final Map map;
    final AppCreatedDirListFragment fragment;

    LoadDirTask(AppCreatedDirListFragment fragment, Map map) {
        this.fragment = fragment;
        this.map = map;
    }

    @Override
    public void run() {

        List files = fragment.buildFileList(this.map);
        CommonUtils.postOnMainThread(new ShowDirResultTask(this, files));
    }


}
