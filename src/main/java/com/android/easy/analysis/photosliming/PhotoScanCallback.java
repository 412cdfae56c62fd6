/*
 * Scan task for the activity's paths that stores the album list on completion. photoList is set
 * before any album opens, so leaving an album can rebuild the folder grid. A named album opens
 * directly; otherwise the full list is shown. In both cases the spinner hides and the action bar
 * appears.
 */
package com.android.easy.analysis.photosliming;

import android.view.View;

import com.android.easy.analysis.photosliming.core.PhotoFolderTask;
import com.android.easy.analysis.photosliming.core.model.Album;

import java.util.List;

class PhotoScanCallback extends PhotoFolderTask {

    final PhotoListActivity activity;

    PhotoScanCallback(PhotoListActivity parent, String... paths) {
        super(paths);
        activity = parent;
    }

    @Override
    public void onFoldersLoaded(List<Album> folders, Album showFolder) {
        activity.photoList = folders;
        if (showFolder != null) {
            activity.showPhotoGroup(showFolder);
        } else {
            activity.adapter.setFolders(folders);
        }
        activity.mLoadingPb.setVisibility(View.GONE);
        activity.mActionRl.setVisibility(View.VISIBLE);

    }
}
