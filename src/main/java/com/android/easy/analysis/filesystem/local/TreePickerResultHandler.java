/*
 * Handles the tree picker result started by DocumentTreeAccess.requestTreeAccess and reports it
 * once to its listener. A picked tree's document id is split into volume id and folder, turned
 * back into an absolute path using DocumentTreeAccess.volumes, and compared with the key of the
 * shared UriTaskOptions. A match stores the URI there with code 4; anything else sets code 3 and
 * reports null. It depends on getTreeUri having already loaded getTreeDocumentIdMethod and the
 * volume map.
 */
package com.android.easy.analysis.filesystem.local;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.task.TaskConfig;
import com.android.easy.analysis.task.TaskFactory;
import com.android.easy.analysis.ui.base.AbsBaseActivity;

final class TreePickerResultHandler implements AbsBaseActivity.ActivityResultCallback {

    /** Cleared once a result has been delivered: each handler answers one picker request. */
    DocumentTreeAccess.TreeSelectionListener callback;

    TreePickerResultHandler(DocumentTreeAccess.TreeSelectionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes. Nothing is reported when there is no callback, so the
        // handler of an earlier request stays quiet.
        if (callback != null && requestCode == 4127) {
            // Clearing the field before reporting turns any later result for this handler into a
            // no-op.
            DocumentTreeAccess.TreeSelectionListener callback = this.callback;
            this.callback = null;
            // Shared options object whose key is compared with the folder the user picked.
            TaskConfig.UriTaskOptions options = (TaskConfig.UriTaskOptions) TaskFactory.getOrCreate(TaskConfig.UriTaskOptions.class);

            String s;
            boolean ok = false;
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                try {
                    s = (String) DocumentTreeAccess.getTreeDocumentIdMethod.invoke(null, uri);
                    int idx = s.indexOf(":");
                    // For example, primary:DCIM/Camera gives volume primary and folder
                    // DCIM/Camera, rebuilt as the primary volume path plus /DCIM/Camera. An id
                    // without a colon, or an unknown volume leaving vi null, throws and is treated
                    // as no match.
                    String volumeName = s.substring(0, idx);
                    String remaining = s.substring(idx + 1);
                    DocumentTreeAccess.VolumeInfo vi = DocumentTreeAccess.volumes.get(volumeName);
                    // Requires an exact match, so picking a parent of the requested folder is
                    // rejected here, unlike the coverage rule in getTreeUri.
                    boolean equals = PathUtils2.normalizePath(options.key)
                            .equals(TextUtils.isEmpty(remaining) ?
                                    PathUtils2.normalizePath(vi.path) : PathUtils2.normalizePath(vi.path + "/" + remaining));
                    if (equals) {
                        options.uri = uri;
                        // 4: selected tree matches the requested path
                        options.code = 4;
                        callback.onTreeSelected(uri);
                        ok = true;
                    }
                } catch (Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }

            if (!ok) {
                // 3: selection cancelled or not matching
                options.code = 3;
                callback.onTreeSelected(null);
            }
        }
    }
}
