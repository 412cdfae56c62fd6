/*
 * Receives file events, such as those from DirectoryWatcher's observers, and forwards the changes
 * to the Synchronizer. An event under a watched camera folder first removes that folder and sends
 * control 99. The path is then typed as a directory or a file, the watch tree is extended or
 * trimmed for directory events, and the event is mapped to a command type, queued and counted.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.os.FileObserver;
import android.text.TextUtils;

import com.android.easy.analysis.util.Logger;

import java.io.File;

class ObserverEventHandler implements DirectoryWatcher.WatchListener {
    final FileMonitorService service;
    /**文件类型*/
    private int pathType;

    ObserverEventHandler(FileMonitorService fileMonitorService) {
        service = fileMonitorService;
        pathType = 0;
    }

    /**告知媒体监听者及时移除更改的路径*/
    private void dropWatchedRoot(String path) {
        Logger.debug("FileMonitorService", "verify path for content observer: " + path);
        // Only the first watched folder that prefixes the path is handled, e.g. an event for
        // "/sdcard/DCIM/Camera/a.jpg" removes "/sdcard/DCIM/Camera/" if it is listed.
        for (String mpath : service.watchedPaths) {
            //路径位于媒体监听目录内
            if (path.startsWith(mpath)) {
                Logger.debug("FileMonitorService", "remove path from content observer: " + mpath);
                service.watchedPaths.remove(mpath);
                int event = 99;
                Logger.debug("FileMonitorService", "event:" + event + ", observer path:" + mpath);
                Synchronizer.getInstance().handleControl(99, mpath);
                service.countEvent();
                break;
            }
        }
        //如果监听目录为空，则取消监听媒体变动
        if (service.watchedPaths.isEmpty()) {
            for (MediaStoreObserver observer : service.mediaObservers) {
                service.getContentResolver().unregisterContentObserver(observer);
            }
            service.mediaObservers.clear();
            Logger.debug("FileMonitorService", "unregister and clear all Content Observers");
        }
    }

    @Override
    public void scheduleScan() {
        // Removing first makes repeated calls a debounce: the scan runs 30 s after the most recent
        // call.
        service.handler.removeCallbacks(service.scanTask);
        service.handler.postDelayed(service.scanTask, FileMonitorService.SCAN_INTERVAL);
    }

    @Override
    public void onFileEvent(int type, int event, String path, int pathType) {
        if (!TextUtils.isEmpty(path)) {
            // DirectoryWatcher always passes type 1, so every one of its events is checked against
            // the watched folders.
            if ((type == 1) && !service.watchedPaths.isEmpty()) {
                dropWatchedRoot(path);
            }
            this.pathType = pathType;
            if (classifyPath(event, path)) {
                int eventType = toEventType(event);
                Logger.debug("FileMonitorService", "event:" + eventType + ", observer path:" + path);
                Synchronizer.getInstance().queueFileCommand(eventType, event, path, this.pathType);
                service.countEvent();
            }
        }
    }

    /**判断路径类型，并按文件夹事件增减监听*/
    private boolean classifyPath(int event, String path) {
        boolean result = true;
        // Removal events are not checked on disk because the path is gone; any other event on a
        // path that is neither a directory nor a file is dropped by returning false.
        if (pathType == 0 && event != FileObserver.DELETE && event != FileObserver.MOVED_FROM && event != FileObserver.DELETE_SELF) {
            File file = new File(path);
            if (file.isDirectory()) {
                pathType = 1;
            } else if (file.isFile()) {
                pathType = 2;
            } else {
                //这个路径不可达
                return false;
            }
        }
        //文件类型不为文件
        if (pathType != 2) {
            //如果为文件夹
            if (pathType == 1) {
                // A created or moved-in directory gets its whole subtree watched, e.g. moving in
                // "/sdcard/A" with subfolder B watches "/sdcard/A/" and "/sdcard/A/B/".
                if ((event == FileObserver.MOVED_TO) || (event == FileObserver.CREATE)) {
                    if (service.watcher != null) {
                        service.watcher.watchTree(path);
                    }
                }
            } else if ((event == FileObserver.MOVED_FROM) || (event == FileObserver.DELETE)) {
                // Removal events arrive here with the type still unresolved. The watcher keys end
                // with "/", so the observer of a removed directory is found under that form.
                if (service.watcher != null) {
                    //文件删除
                    service.watcher.stopWatching(path.endsWith("/") ? path : path + "/");
                }
            }
        }
        return result;
    }

    private int toEventType(int event) {
        int type = 0;
        // 1 for a created or moved-in path, 3 for a deleted or moved-out one, 2 for changed
        // attributes or a finished write, and 0 for anything else, such as DELETE_SELF or
        // MOVE_SELF.
        switch (event) {
            case FileObserver.MOVED_TO:
            case FileObserver.CREATE:
                type = 1;
                break;
            case FileObserver.MOVED_FROM:
            case FileObserver.DELETE:
                type = 3;
                break;
            case FileObserver.ATTRIB:
            case FileObserver.CLOSE_WRITE:
                type = 2;
                break;
            default:
                break;
        }
        return type;
    }
}
