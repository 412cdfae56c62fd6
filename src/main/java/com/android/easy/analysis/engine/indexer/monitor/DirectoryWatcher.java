/*
 * Watches a directory tree with one FileObserver per directory, kept in a map keyed by the
 * directory path with a trailing "/". watchTree walks the tree depth-first and starts an observer
 * on each directory that is not excluded. Each observer reduces its raw event to the event bits,
 * builds the full path and passes it to the WatchListener. ObserverEventHandler calls watchTree
 * and stopWatching to add or drop watches for new or removed subdirectories, and stopAll ends
 * every observer.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.os.FileObserver;

import com.android.easy.analysis.engine.indexer.ExcludedPathFilter;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 文件监听
 */
class DirectoryWatcher {
    /**文件监听事件*/
    public interface WatchListener {
        /**
         * fileType is 1 for every event from this class; type is 1 when the event concerns the
         * watched directory itself and 0 for an entry inside it.
         */
        void onFileEvent(int fileType, int event, String path, int type);
        void scheduleScan();
    }
    private final Map<String, PathObserver> watchers;
    private final WatchListener listener;
    /**文件路径过滤*/
    private final ExcludedPathFilter pathFilter = new ExcludedPathFilter();
    private List<String> pendingPaths;

    public DirectoryWatcher(WatchListener l) {
        listener = l;
        watchers = new HashMap<>();
        pendingPaths = Collections.emptyList();
    }

    public void reset() {
    }

    /**
     * 监听指定路径，递归监听
     */
    public void watchTree(String dir) {
        if (null == dir) {
            return;
        }
        // The slash is added before the exclusion check and before the map key is made, so
        // "/sdcard" and "/sdcard/" name the same watch, and child paths can be built by plain
        // concatenation.
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        //如果是排除路径，则不需要监听
        if (pathFilter.isExcluded(dir)) {
            return;
        }

        //需要监听的路径
        Stack<String> watchEd = new Stack<>();
        watchEd.push(dir);
        //深度遍历
        while (!watchEd.isEmpty()) {
            String watching = watchEd.pop();
            // If startWatching throws, the directory is skipped along with its whole subtree,
            // because its children are never listed.
            PathObserver observer = new PathObserver(watching);
            try {
                observer.startWatching();
                watchers.put(watching, observer);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            File parent = new File(watching);
            File[] childrens = parent.listFiles();
            // listFiles returns null for an unreadable or vanished directory; the observer already
            // started stays in the map.
            if (null == childrens) {
                continue;
            }
            for (File file : childrens) {
                if (file.isDirectory()) {
                    // Each child key gets the same trailing slash, e.g. "/sdcard/" yields
                    // "/sdcard/DCIM/", which PathObserver later joins with bare file names.
                    String sub = file.getPath() + "/";
                    if (pathFilter.isExcluded(sub)) {
                        continue;
                    }
                    watchEd.push(sub);
                }
            }
        }
    }

    public void stopAll() {
        Logger.debug("SingleFileObserver", "stopWatching all paths");

        if (!watchers.isEmpty()) {
            synchronized(watchers) {
                //遍历监听的文件，然后全部移除
                for (Map.Entry<String, PathObserver> entry : watchers.entrySet()) {
                    PathObserver observer = entry.getValue();
                    observer.stopWatching();
                }
            }
            watchers.clear();
        }
    }

    /**
     * FileObserver监听文件事件
     */
    private class PathObserver extends FileObserver {
        private final String path;

        public PathObserver(String wp) {
            // The mask leaves out read-side events (access, modify, open, close without write), so
            // only changes of names and attributes and finished writes are delivered.
            super(wp, FileObserver.ALL_EVENTS & ~(FileObserver.ACCESS | FileObserver.MODIFY | FileObserver.CLOSE_NOWRITE | FileObserver.OPEN));
            path = wp;
        }

        @Override
        public void onEvent(int eventType, String wev) {
            // Only the event bits are kept (the raw mask also carries flags such as IN_ISDIR and
            // IN_IGNORED), the same bits are cleared again, and an event carrying only those bits is
            // dropped.
            int event = eventType & FileObserver.ALL_EVENTS & ~(FileObserver.ACCESS | FileObserver.MODIFY | FileObserver.CLOSE_NOWRITE | FileObserver.OPEN);
            if (event == 0) {
                return;
            }
            // type 1 marks an event with no name, which FileObserver reports for the watched
            // directory itself (e.g. DELETE_SELF); ObserverEventHandler then treats the path as a
            // directory.
            int type = 0;
            String watchingPath = path;
            if (null != wev) {
                // path already ends with "/", so "/sdcard/DCIM/" plus "a.jpg" gives
                // "/sdcard/DCIM/a.jpg".
                watchingPath += wev;
            } else {
                type = 1;
            }
            logEvent(event, watchingPath, wev);
            String lower = PathUtils2.normalize(wev);
            if (null != lower) {
                lower.toLowerCase();
            }
            listener.onFileEvent(1, event, watchingPath, type);
        }

        private void logEvent(int event, String path, String name) {
            // The value is matched as a whole, so a mask with more than one event bit is logged
            // under DEFAULT with its number.
            switch (event) {
                case FileObserver.ACCESS:
                    Logger.debug("FileObserver", "ACCESS: " + path);
                    break;
                case FileObserver.MODIFY:
                    Logger.debug("FileObserver", "MODIFY: " + path);
                    break;
                case FileObserver.ATTRIB:
                    Logger.debug("FileObserver", "ATTRIB: " + path);
                    break;
                case FileObserver.CLOSE_WRITE:
                    Logger.debug("FileObserver", "CLOSE_WRITE: " + path);
                    break;
                case FileObserver.CLOSE_NOWRITE:
                    Logger.debug("FileObserver", "CLOSE_NOWRITE: " + path);
                    break;
                case FileObserver.CREATE:
                    Logger.debug("FileObserver", "CREATE: " + path);
                    break;
                case FileObserver.DELETE:
                    Logger.debug("FileObserver", "DELETE: " + path);
                    break;
                case FileObserver.DELETE_SELF:
                    Logger.debug("FileObserver", "DELETE_SELF: " + path);
                    break;
                case FileObserver.MOVED_FROM:
                    Logger.debug("FileObserver", "MOVED_FROM: " + path);
                    break;
                case FileObserver.MOVED_TO:
                    Logger.debug("FileObserver", "MOVED_TO: " + path);
                    break;
                case FileObserver.MOVE_SELF:
                    Logger.debug("FileObserver", "MOVE_SELF: " + path);
                    break;
                case FileObserver.OPEN:
                    Logger.debug("FileObserver", "OPEN: " + path);
                    break;
                default:
                    Logger.debug("FileObserver", "DEFAULT(" + event + " : " + path);
                    break;
            }
        }
    }

    /*
     * 停止文件监听
     */
    public void stopWatching(String path) {
        if (watchers.isEmpty() || null == path) {
            return;
        }

        // Keys carry a trailing slash, so a path without one finds nothing and stops no observer.
        PathObserver observer = watchers.remove(path);
        if (null != observer) {
            Logger.debug("SingleFileObserver", "stopWatching: " + path);
            observer.stopWatching();
        }
    }
}
