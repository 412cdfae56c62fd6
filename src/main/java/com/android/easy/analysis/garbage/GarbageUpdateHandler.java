/*
 * Binds one update run to GarbageFolderUpdater: batches import through importFolders, each request
 * asks from the highest stored version, and finishing records the time. The caller's callback
 * fires only when garbageCount is above zero, but the update time is saved either way, so a later
 * call on the same day is skipped.
 */
package com.android.easy.analysis.garbage;

import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.util.Logger;

import org.json.JSONException;

class GarbageUpdateHandler implements GarbageFolderUpdater.UpdateHandler {
    final GarbageFolderUpdater owner;
    final GarbageFolderUpdater.UpdateCallback listener;

    GarbageUpdateHandler(GarbageFolderUpdater owner, GarbageFolderUpdater.UpdateCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public int importJson(String json) throws JSONException {
        return owner.importFolders(json);
    }

    @Override
    public int getCount() {
        return GarbageFolderUpdater.getLatestVersion();
    }

    @Override
    public void onFinished() {
        if (owner.garbageCount > 0 && listener != null) {
            listener.onDone();
        }
        PathManager.getInstance().setLastGarbageUpdateTime(System.currentTimeMillis());
        Logger.i("Garbage", "更新到" + owner.garbageCount + "条垃圾文件夹数据");
    }
}
