package com.android.easy.analysis.engine.indexer.monitor;

import com.android.easy.analysis.engine.indexer.LocalPathUtils;

import java.util.List;

/**
 * 处理文件监听
 */
class MonitorStartupTask implements Runnable {
    /**
     * Runs once on the startup thread created in onStartCommand.
     */
    final FileMonitorService service;

    MonitorStartupTask(FileMonitorService fileMonitorService) {
        service = fileMonitorService;
    }

    @Override
    public void run() {
        //从LocalPathUtils中获取摄像头监听目录
        List<String> caps = LocalPathUtils.getCameraDirs();
        // A copy-on-write list, because observer callbacks iterate it while entries are removed. It is
        // the list the observers were given in onStartCommand.
        service.watchedPaths.addAll(caps);

        //初始化文件刷入管理者
        Synchronizer.getInstance();

        MediaStoreObserver.init(service);
        // mediaObservers was filled in onStartCommand before this thread started, so it is set
        // here.
        for (MediaStoreObserver observer : service.mediaObservers) {
            //注册监听者，接收媒体库变动通知
            service.getContentResolver().registerContentObserver(observer.getUri(), true, observer);
        }

        //监听sd卡内文件
        List<String> roots = LocalPathUtils.getStorageRoots();
        String[] paths = new String[roots.size()];
        int i = 0;
        for(String s : roots){
            paths[i++] = s;
        }

        service.watcher.reset();
        // Trees are watched before the check below, so the test-file create or delete it makes is
        // reported by these observers.
        for (String path : paths) {
            service.watcher.watchTree(path);
        }
        //检查媒体监听路径有效性
        service.checkWatchedPaths();
    }
}
