/*
 * Listens for MediaStore changes on one URI and, after a short debounce, runs an ObserverTask on
 * the shared scheduled executor to turn the change into file events for the watched paths. The
 * debounce timestamp, the pending task, and the _id and count baselines are static, so every
 * observer instance shares them. A change seen by one observer can therefore be merged into a task
 * that another observer scheduled. init is expected to run before the first task, since it sets
 * the baselines and the one-column projection the task queries with. queryMaxIdAndCount supplies
 * those numbers both here and in the task.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Pair;

import com.android.easy.analysis.util.Logger;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 监测媒体数据库改变的观察器
 */
class MediaStoreObserver extends ContentObserver {
    private final ScheduledThreadPoolExecutor executor;
    /*package*/ final Context context;
    /*package*/ final Uri uri;
    /*package*/ final List<String> paths;
    /*package*/ final DirectoryWatcher.WatchListener listener;
    /*package*/ static String[] projection;
    /*package*/ static final String TAG = "MediaStoreContentObserver";
    /**
     * Wall-clock time of the previous accepted change. init resets it to 0, so the first change
     * always schedules a task.
     */
    private static long lastChangeTime;
    /**
     * Most recently scheduled task; its remaining delay tells onChange whether it has started yet.
     */
    private static ScheduledFuture<?> pendingTask;
    /*package*/ static long maxId;
    /*package*/ static long recordCount;

    /**
     * A single Runnable reused for every schedule, bound to this observer's URI, paths and
     * listener.
     */
    private final Runnable delayedTask = new ObserverTask(this);

    public MediaStoreObserver(Context context,ScheduledThreadPoolExecutor executor, Handler handler, Uri uri, List<String> paths,DirectoryWatcher.WatchListener listener) {
        super(handler);
        this.executor = executor;
        this.context = context;
        this.uri = uri;
        this.paths = paths;
        this.listener = listener;
    }

    public Uri getUri() {
        return uri;
    }


    public static void init(Context context){
        Logger.d(TAG,"init");
        lastChangeTime = 0;

        // Baselines are taken here, so only later MediaStore changes count as new or deleted rows.
        Pair<Long, Long> pair = queryMaxIdAndCount(context);

        maxId = pair.first;
        recordCount = pair.second;
        projection = new String[]{
                MediaStore.Files.FileColumns.DATA
        };
    }

    /**
     * 获取媒体数据库_Id列最大的值和总记录数
     *
     * @return  <"maxId","recordCount">
     */
    /*package*/ static Pair<Long, Long> queryMaxIdAndCount(Context context){
        // SQL aggregates in the projection make the resolver return one row holding the largest
        // _id and the row count of the external-volume files collection.
        String[] projection = {"max(_id)","count(*)"};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projection,
                    null,
                    null,
                    null);

            if(cursor != null && cursor.moveToFirst()){
                long maxId = cursor.getLong(0);
                long recordCount = cursor.getLong(1);
                Logger.d(TAG,"MaxSequence:"+maxId+", Total Records:"+recordCount);
                return new Pair<>(maxId,recordCount);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // No row, or any exception, yields (0, 0).
        return new Pair<>(0L,0L);
    }

    /**
     * Changes closer than 1000 ms to the previous one are merged into the task still waiting to
     * run. Every call updates
     * lastChangeTime, so events at 0, 0.5 and 0.9 s schedule one task at 3 s, and each further
     * change under 1 s apart is merged while that task has not started, else schedules a new task.
     */
    @Override
    public void onChange(boolean selfChange) {

        Logger.info(TAG, "uri->" + uri);

        // Such a change returns before lastChangeTime is touched, so it has no effect on merging.
        if (paths == null || listener == null || paths.isEmpty()) {
            Logger.d(TAG, "parameters are not set!!");
            return;
        }

        long lastTime = lastChangeTime;
        lastChangeTime = System.currentTimeMillis();
        int delay = 3;

        if(lastChangeTime - lastTime < 1000 && pendingTask != null
                && pendingTask.getDelay(TimeUnit.MILLISECONDS) > 0){
            Logger.d(TAG,"合并1秒内产生的事件!!");
        }else {
            // The returned future replaces pendingTask; a task scheduled earlier keeps its own
            // schedule.
            pendingTask = executor.schedule(delayedTask, delay, TimeUnit.SECONDS);
        }

    }

}
