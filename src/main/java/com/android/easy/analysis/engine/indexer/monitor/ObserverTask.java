/*
 * Runs a few seconds after MediaStore reports a change and works out what changed from two numbers
 * alone: the highest _id and the row count, compared with the baselines kept in
 * MediaStoreObserver's static fields. Growth of the highest _id means new rows. These are fetched
 * by an _id range and reported to the listener as create events when they lie under a watched
 * directory. A count change that the new ids don't explain, and any drop in the highest _id, is
 * treated as a deletion and answered with a full rescan through the listener. The task reads and
 * writes the observer's shared static state, so it relies on MediaStoreObserver.init having set
 * the baselines and projection.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.database.Cursor;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.util.Logger;

import java.io.File;

/**
 * 延迟执行线程
 */
/*package*/ class ObserverTask implements Runnable {
    /*package*/ final MediaStoreObserver observer;
    /*package*/ ObserverTask(MediaStoreObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {

        long oldMaxId = MediaStoreObserver.maxId;

        Pair<Long,Long> pair = MediaStoreObserver.queryMaxIdAndCount(observer.context);

        // Deltas against the baselines. For example, an old max of 100 and count of 500, now 103
        // and 502, give maxIdDelta 3 and countDelta 2.
        long maxIdDelta = pair.first - MediaStoreObserver.maxId;
        long countDelta = pair.second - MediaStoreObserver.recordCount;
        // The count baseline is stored before branching, so every outcome leaves it at the current
        // count.
        MediaStoreObserver.recordCount = pair.second;

        if (maxIdDelta > 0) {
            Logger.d(MediaStoreObserver.TAG, "有新增数据");
            MediaStoreObserver.maxId = pair.first;
            // In the example above, three new ids but only two more rows mean at least one row was
            // also removed, which create events can't report, so a full scan is scheduled as well.
            if (maxIdDelta != countDelta) {
                observer.listener.scheduleScan();
            }

            // Selects only rows added since the old baseline; oldMaxId was read before the
            // baseline was raised. The rows come from the observer's own URI.
            String selection = MediaStore.Files.FileColumns._ID + ">" + oldMaxId;
            Cursor cursor = null;
            try {
                cursor = observer.context.getContentResolver().query(
                        observer.uri,
                        MediaStoreObserver.projection,
                        selection,
                        null,
                        null
                );
                if(cursor != null){
                    Logger.d(MediaStoreObserver.TAG, "Has new file:" + cursor.getCount()+", @: "+selection);
                    while(cursor.moveToNext()){

                        String path = cursor.getString(0);

                        if(!TextUtils.isEmpty(path)){

                            path = PathUtils2.normalizePath(path);


                            // A path is tested against every watched directory by string prefix,
                            // so a path under two watched prefixes is reported once per match.
                            for (String dirPath : observer.paths) {
                                if (path.startsWith(dirPath)) {
                                    File f = new File(path);
                                    int type = 0;
                                    // Type 1 is a directory and 2 a file. A path that is neither,
                                    // such as one already gone, moves on to the next watched
                                    // directory without an event.
                                    if (f.isDirectory()) {
                                        Logger.d(MediaStoreObserver.TAG, "is directory:" + path);
                                        type = 1;
                                    } else if (f.isFile()) {
                                        type = 2;
                                    } else {
                                        continue;
                                    }
                                    Logger.d(MediaStoreObserver.TAG, "new created:" + path);
                                    observer.listener.onFileEvent(2, FileObserver.CREATE, path, type);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (maxIdDelta == 0) {
            Logger.d(MediaStoreObserver.TAG, "没有新增数据");
            // With no new ids above the old maximum, any change in the count can only come from
            // removed rows.
            if (countDelta == 0) {
                // 没有任何修改
                Logger.d(MediaStoreObserver.TAG, "也没有删除数据");
            } else {
                // 肯定是删除引起的
                Logger.d(MediaStoreObserver.TAG, "有删除数据");
                observer.listener.scheduleScan();
            }
        } else {
            // 删除引起的
            Logger.d(MediaStoreObserver.TAG, "把序号TopN的记录删除");
            // maxId is not written on this branch; only the count baseline moved.
            observer.listener.scheduleScan();
        }
    }
}
