/*
 * Runs as a sticky service that watches storage for file changes and hands them to the
 * Synchronizer. onCreate builds a one-thread scheduler and binds FileNotifyService. The first
 * onStartCommand creates the shared watchedPaths list, four MediaStoreObservers and a
 * DirectoryWatcher, then starts MonitorStartupTask on a new thread to register them. Events arrive
 * through ObserverEventHandler, and countEvent turns them into flushes: at once after 10 events,
 * or 3 s after the last one. onDestroy stops the timers, watchers and observers.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.indexer.ISynchronizerSetting;
import com.android.easy.analysis.engine.indexer.NamedThreadFactory;
import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件监控服务，执行文件索引监听更新
 */
public final class FileMonitorService extends Service{
    /**监听文件变动频率*/
    public static final long SCAN_INTERVAL = 30000L;

    /**
     * Created in the constructor, which runs on the main thread, so flushTask and scanTask are
     * posted to and run on the main looper.
     */
    final Handler handler;
    /**
     * Counts events since the last flush; every flush resets it to 0, whether it comes from
     * countEvent or from FlushTimeoutTask.
     */
    final AtomicInteger eventCount;
    DirectoryWatcher watcher;
    List<MediaStoreObserver> mediaObservers;
    /**
     * Shared with each MediaStoreObserver and with ObserverEventHandler; copy-on-write, so
     * iteration in the callbacks and in checkWatchedPaths keeps working while entries are removed.
     */
    CopyOnWriteArrayList<String> watchedPaths;
    private ScheduledThreadPoolExecutor scheduler;
    /**
     * Set by the first onStartCommand and cleared in onCreate and onDestroy; later starts only
     * log.
     */
    private volatile boolean running = false;
    final ServiceConnection notifyConnection;
    private final Runnable flushTask;
    final Runnable scanTask;
    /**文件监听API来自FileObserver*/
    private final DirectoryWatcher.WatchListener listener;
    /**绑定时返回的IPC接口*/
    private final ISynchronizerSetting.Stub binder;

    public FileMonitorService() {
        handler = new Handler();
        scanTask = new ScanEventTask(this);
        flushTask = new FlushTimeoutTask(this);
        eventCount = new AtomicInteger(0);
        notifyConnection = new MonitorConnection(this);
        listener = new ObserverEventHandler(this);
        binder = new IndexServiceStub(this);
    }

    public static void startMonitor(Context context) {
        Intent intent = new Intent(context, FileMonitorService.class);
        context.startService(intent);
    }

    public static void bindMonitor(Context context, ServiceConnection svrConn) {
        Intent intent = new Intent(context, FileMonitorService.class);
        context.bindService(intent, svrConn, Context.BIND_AUTO_CREATE);
    }

    public static boolean isServiceProcess(Context context) {
        String pName = AnalysisApplication.getCurrentProcessName(context);
        // Compared with the fixed monitor-process name; a null name from getCurrentProcessName
        // yields false.
        if (pName != null && pName.equals("com.storage.space.es.diskanalyzer:monitor")) {
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("FileMonitorService", "绑定文件监控服务！");
        return binder;
    }

    /**
     * 检查监听路径的有效性
     */
    final void checkWatchedPaths() {
        // Removing entries while iterating is allowed here because a CopyOnWriteArrayList iterator
        // walks a snapshot.
        for (String dir : watchedPaths){
            File path = new File(dir);
            //如果path目录不存在
            if(!path.exists()){
                Logger.debug("FileMonitorService", "no exist path:" + dir);
                watchedPaths.remove(dir);
            }else{
                //交替创建与删除测试文件，触发该路径的文件变动
                File file = new File(dir + ".escheck.tmp");
                if (file.exists()) {
                    Logger.debug("FileMonitorService", "delete test file:" + file.getAbsolutePath());
                    file.delete();
                } else {
                    Logger.debug("FileMonitorService", "create test file:" + file.getAbsolutePath());
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (running) {
            Logger.debug("FileMonitorService", "文件监控服务已运行中...");
        } else {
            running = true;
            Logger.debug("FileMonitorService", "monitor service starting");

            // The observers receive the scheduler from onCreate, which always runs before this,
            // and share watchedPaths, which the startup thread fills with the camera folders.
            watchedPaths = new CopyOnWriteArrayList<String>();
            mediaObservers = createObservers();
            //开启监听
            watcher = new DirectoryWatcher(listener);

            //后台线程，开启文件变动监听
            Thread thread = new Thread(new MonitorStartupTask(this));
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }

        return START_STICKY;
    }

    /**
     * 初始化多媒体文件变动观察者
     */
    private List<MediaStoreObserver> createObservers() {
        // All four observers share the same scheduler, handler, watchedPaths and listener; they
        // are only built here and are registered later by MonitorStartupTask.
        List<MediaStoreObserver> observers = new ArrayList<>();

        MediaStoreObserver imageObserver;
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        imageObserver = new MediaStoreObserver(this, scheduler, handler, imageUri, watchedPaths, listener);
        observers.add(imageObserver);

        MediaStoreObserver videoObserver;
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        videoObserver = new MediaStoreObserver(this, scheduler, handler, videoUri, watchedPaths, listener);
        observers.add(videoObserver);

        MediaStoreObserver audioObserver;
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        audioObserver = new MediaStoreObserver(this, scheduler, handler, audioUri, watchedPaths, listener);
        observers.add(audioObserver);

        MediaStoreObserver filesObserver;
        Uri fileUri = MediaStore.Files.getContentUri("external");
        filesObserver = new MediaStoreObserver(this, scheduler, handler, fileUri, watchedPaths, listener);
        observers.add(filesObserver);

        return observers;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug("FileMonitorService", "onCreate");
        running = false;
        //定时任务，创建线程池-文件变动监听线程
        scheduler = new ScheduledThreadPoolExecutor(0, new NamedThreadFactory("MediaStoreMonitorThread"));
        //设置最大线程池
        scheduler.setMaximumPoolSize(1);
        //最大线程存活时间
        scheduler.setKeepAliveTime(60, TimeUnit.SECONDS);
        //绑定通知服务
        FileNotifyService.bindNotifyService(this, notifyConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        try {
            // Every step runs in one try block, so an exception in one step, such as unbindService
            // on a connection that is not bound, skips the steps after it and is only logged.
            handler.removeCallbacksAndMessages(null);
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
            if (watcher != null) {
                watcher.stopAll();
            }
            unbindService(notifyConnection);
            if (mediaObservers != null) {
                for (MediaStoreObserver observer : mediaObservers) {
                    getContentResolver().unregisterContentObserver(observer);
                }
            }
        } catch (Exception e) {
            Logger.info(e.toString());
        }
    }

    /**
     * 收到消息的统计
     */
    final void countEvent() {
        //事件计数
        eventCount.incrementAndGet();
        // Worked case: events 1 to 9 each repost the 3 s timer; the 10th flushes at once and
        // resets the count to 0, so the timer posted by the 9th later finds 0 and does nothing.
        // Events 11 and 12 raise the count to 2 and push the timer back, and 3 s after the last
        // one FlushTimeoutTask flushes those two.
        if (eventCount.get() >= 10) {
            eventCount.set(0);
            //启动索引与写入
            Synchronizer.getInstance().flush();
            Logger.debug("FileMonitorService", "send flush event due to arrive the number threshold!");
        }
        if (eventCount.get() != 0) {
            // Removing before posting keeps only one timer pending, so a steady stream of events
            // delays the timed flush until there are 3 s of quiet.
            handler.removeCallbacks(flushTask);
            handler.postDelayed(flushTask, 3000);
        }
    }

}
