/*
 * Singleton that answers file searches against database views, one view per category id, and
 * forwards scan notices to a remote monitor service. searchPage turns a FileQuery into where and
 * order text, then queries each requested category's view through FileDbHelper. A collector
 * callback drops rows whose files are gone, and those paths go out through notifyIgnoredPaths.
 * MonitorServiceConnection sets and clears the service field, and each notify method queues a
 * Runnable on the one-thread notifier that rereads that field. collectAlbums runs an image search
 * for each root folder in parallel and groups the hits by folder.
 */
package com.android.easy.analysis.engine.indexer;

import android.content.ServiceConnection;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.entity.Entity;
import com.android.easy.analysis.engine.entity.FileEntity;
import com.android.easy.analysis.engine.entity.TypedEntity;
import com.android.easy.analysis.engine.indexer.rule.IndexManager;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.engine.indexer.monitor.FileMonitorService;
import com.android.easy.analysis.engine.indexer.scanner.ScanListener;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.StringBuilderPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 提供对文件的查询操作
 */
public class MediaFileIndexer {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MediaFileIndexer instance = null;
    /**
     * 远程服务
     */
    ISynchronizerSetting service;
    /**接收服务连接的结果
     * */
    private ServiceConnection serviceConnection = new MonitorServiceConnection(this);

    private final FileDbHelper database = FileDbHelper.getInstance();

    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    /** Makes the notify calls to the monitor one at a time, in the order they were asked for. */
    private final ExecutorService notifier = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("IndexNotifier"));
    private volatile boolean bound = false;

    /**
     * 用于建立文件类型与数据库视图的对应关系
     */
    private final SparseArray<String> viewNames = new SparseArray<>();

    /**
     * The first call constructs the instance, which also requests the bind to the monitor service.
     */
    public static synchronized MediaFileIndexer getInstance() {
        if (instance == null) {
            instance = new MediaFileIndexer();
        }
        return instance;
    }

    /**
     * The category ids here are the view ids a FileQuery carries; an id without an entry makes
     * both query methods return nothing for it. The service stays null, and notify calls are
     * dropped, until onServiceConnected assigns it.
     */
    private MediaFileIndexer() {

        /* 建立数据库视图与类别id的映射 */
        viewNames.put(6, "apkview");
        viewNames.put(1, "imageview");
        viewNames.put(2, "audioview");
        viewNames.put(3, "videoview");
        viewNames.put(4, "textview");
        viewNames.put(5, "zipview");

        viewNames.put(7, "encryptview");
        viewNames.put(100, "genericview");

        bindMonitorService();

    }

    /**
     * 从数据库里查询Thumbnails目录id信息
     */
    public List<Long> getThumbnailDirIds() {

        // Matches directory rows whose name is exactly ".thumbnails"; the result list is empty
        // when there are none.
        ArrayList<Long> dirIds = new ArrayList<>();
        final String dir = "directory";
        final String[] columns = {"_id"};
        final String where = "name='.thumbnails'";

        FileDbHelper.CursorCallback cb = new DirectoryIdCollector(this, dirIds);

        database.query(cb, dir, columns, where, null);

        return dirIds;
    }

    /**
     * 排除Thumbnails目录
     */
    private String excludeThumbnailDirs(String where) {
        // Runs a directory query on every call. For example, ids 4 and 9 with where "size>=10"
        // give "pid NOT IN (4,9) AND (size>=10)". With an empty where the result is just "pid NOT
        // IN (4,9)", and with no ids the where is returned unchanged.
        final List<Long> excludedPids = getThumbnailDirIds();
        if (!excludedPids.isEmpty()) {
            final StringBuilder sb = StringBuilderPool.obtain();
            sb.append("pid NOT IN (");
            for (long pid : excludedPids) {
                sb.append(pid).append(',');
            }
            // Drops the trailing comma left by the loop.
            sb.delete(sb.length() - 1, sb.length());
            sb.append(')');

            if (!TextUtils.isEmpty(where)) {
                sb.append(" AND (").append(where).append(")");
            }
            where = sb.toString();
        }
        return where;
    }

    /**
     * Reads columns by position: 0 is the folder path, 1 the name, 2 the level, 3 the size and 4
     * the last-modified time. The caller's column order has to match.
     */
    TypedEntity readFileRecord(Cursor c) {
        final String folderPath = c.getString(0);
        final String name = c.getString(1);
        final int level = c.getInt(2);
        final long size = c.getLong(3);
        final long lastModified = c.getLong(4);
        final String path = folderPath + name;

        TypedEntity item = new TypedEntity(path, size, lastModified);
        item.setLevel(level);

        return item;
    }

    /**
     * Reads the six columns in the order queryCategory requests them. The tag keeps the folder
     * path, which AlbumScanTask uses to group images by folder.
     */
    FileEntity readMediaItem(Cursor c) {
        final String folderPath = c.getString(0);
        final String name = c.getString(1);
        final String groupName = c.getString(2);
        final int fileType = c.getInt(3);
        final long size = c.getLong(4);
        final long lastModified = c.getLong(5);
        final String path = folderPath + name;
        FileEntity item = new FileEntity(path, name, lastModified, size);

        item.setFileType(fileType);
        item.setGroupName(groupName);
        item.setTag(folderPath);

        return item;
    }

    /**
     * Unmapped categories are skipped silently. Thumbnail directories are excluded before the view
     * is queried.
     */
    private void queryCategory(int category, String where, String orderBy, List<Entity> outList) {

        final String viewName = viewNames.get(category);
        if (viewName == null) {
            return;
        }

        ArrayList<String> notFoundPaths = new ArrayList<>();
        // 排除Thumbnails目录
        where = excludeThumbnailDirs(where);
        final FileDbHelper.CursorCallback cb = new MediaItemCollector(this, notFoundPaths, category, outList);

        // 视图里包含的字段
        final String[] columns = {"path", "name", "groupname", "filetype", "size", "lastmodified"};
        database.query(cb, viewName, columns, where, orderBy);

        // Sent even when no paths were collected, as long as the service is connected.
        notifyIgnoredPaths(notFoundPaths);
    }

    /**
     * 根据查询条件执行查询
     *
     * @param request 查询条件
     * @return 查询到的结果列表
     */
    public List<Entity> search(FileQuery request) {
        return searchPage(request, 0, 0);
    }

    /**
     * 根据查询条件执行查询
     *
     * @param request 查询条件
     * @param start   查询结果的起始位置
     * @param limit   查询结果的最大数量
     * @return 查询到的结果列表
     */
    public List<Entity> searchPage(FileQuery request, int start, int limit) {
        // A negative start or limit, or a null request, yields an immutable empty list.
        if (start < 0 || limit < 0 || request == null) {
            return Collections.emptyList();
        }

        final String where = request.buildWhereClause();
        String orderBy = request.buildOrderClause();

        // For example, start 20 and limit 10 give "name ASC LIMIT 20, 10", which SQLite reads as
        // offset then count. When both are 0, no limit is added.
        if (start != 0 || limit != 0) {
            orderBy = orderBy + " LIMIT " + start + ", " + limit;
        }

        final String lucenceRes = request.getRawWhere();
        // Shared by every category query, so the output is ordered within each category but not
        // across categories.
        final List<Entity> outList = new LinkedList<>();


        switch (request.getQueryType()) {
            case 0:
                // SQL查询
                for (Integer viewId : request.getViewIds()) {
                    queryCategory(viewId, where, orderBy, outList);
                }

                break;
            case 1:
                // 附加原始过滤条件的查询
                for (Integer viewId : request.getViewIds()) {
                    queryCategoryFiltered(viewId, where, lucenceRes, orderBy, outList);
                }
                break;
            default:
                break;
        }

        return outList;
    }

    /**
     * Differs from queryCategory in three ways: it does not exclude thumbnail directories, it
     * collects through FileRecordCollector, and it passes the raw filter to FileDbHelper's longer
     * query overload.
     */
    private void queryCategoryFiltered(int category, String where, String filteredFiles, String orderBy, List<Entity> outList) {

        final String viewName = viewNames.get(category);
        if (viewName == null) {
            return;
        }

        ArrayList<String> notFoundPaths = new ArrayList<>();
        final FileDbHelper.CursorCallback cb = new FileRecordCollector(this, notFoundPaths, category, outList);

        final String[] columns = {"path",
                "name",
                "filetype",
                "size",
                "lastmodified"};

        database.query(cb, viewName, columns, where, filteredFiles, orderBy, null);

        notifyIgnoredPaths(notFoundPaths);
    }

    /**
     * Submits one image search per root folder to a pool of up to 5 threads. It then reads the
     * futures in submission order, so albums come out grouped by root in input order. A task that
     * fails or is interrupted contributes nothing. Duplicate roots yield duplicate albums.
     */
    public List<AlbumImage> collectAlbums(List<String> searchRoots) {
        if (searchRoots == null || searchRoots.isEmpty()) {
            return Collections.emptyList();
        }

        // Created anew for each call and shut down before returning.
        final ExecutorService executorService;
        executorService = new ThreadPoolExecutor(0, 5,
                10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("SearchThread"));

        List<AlbumImage> result = new LinkedList<>();
        Set<Map.Entry<String, AlbumImage>> entries;
        int size = searchRoots.size();
        List<java.util.concurrent.Future> futureImages = new ArrayList<>(size);

        for (String path : searchRoots) {
            futureImages.add(executorService.submit(new AlbumScanTask(path)));
        }

        for (java.util.concurrent.Future f : futureImages) {
            try {
                // Blocks until that root's search has finished.
                Map<String, AlbumImage> map = (Map<String, AlbumImage>) f.get();

                entries = map.entrySet();

                for (Map.Entry<String, AlbumImage> entry : entries) {
                    result.add(entry.getValue());
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        executorService.shutdownNow();

        return result;
    }

    /**
     * Returns null for a null or empty keyword; any other keyword is normalized by IndexManager.
     */
    public static String normalizeKeyword(String keyword) {
        return TextUtils.isEmpty(keyword) ? null : IndexManager.getInstance().normalize(keyword);
    }

    /**
     * Like the other notify methods, this does nothing while service is null. The remote call is
     * handed to the notifier thread, after the calls asked for before it, instead of being made on
     * the caller's thread.
     */
    public void notifyScanFinished() {
        if (service != null) {
            notifier.execute(new ScanFinishedNotifier(this));
        }
    }

    /**
     * The queued runnable calls setEnabled with the scanning flag.
     */
    public void notifyStateChanged(boolean scanning) {
        if (service != null) {
            notifier.execute(new ScanStateNotifier(this, scanning));
        }
    }

    /**
     * The queued runnable calls setIgnoredPaths with the list as given.
     */
    public void notifyIgnoredPaths(List<String> paths) {
        if (service != null) {
            notifier.execute(new IgnoredPathsNotifier(this, paths));
        }
    }

    /**
     * The queued runnable calls setScanPaths with the list as given.
     */
    public void notifyScanPaths(final List<String> paths) {
        if (service != null) {
            notifier.execute(new ScanPathsNotifier(this, paths));
        }
    }

    /**
     * Called from the constructor, and again from MonitorServiceConnection after a disconnect to
     * rebind.
     */
    final void bindMonitorService() {
        Logger.debug("Accessor", "绑定文件监控服务");
        FileMonitorService.bindMonitor(AnalysisApplication.getInstance(), serviceConnection);
    }

    /**
     * Inner class so that it can run the enclosing indexer's search from a pool thread.
     */
    private class AlbumScanTask implements Callable {
        private String folderPath;

        @Override
        public Object call() {
            return buildAlbumMap();
        }

        AlbumScanTask(String albumPath) {
            this.folderPath = albumPath;
        }

        public Map<String, AlbumImage> buildAlbumMap() {
            if (TextUtils.isEmpty(this.folderPath)) {
                return Collections.emptyMap();
            }

            if (!folderPath.endsWith("/")) {
                folderPath = folderPath + "/";
            }

            // Searches only the image view (id 1) under the folder.
            FileQuery req = new FileQuery();
            req.setPath(folderPath);
            req.addViewId(1);

            List<Entity> images = MediaFileIndexer.this.search(req);
            if (images == null || images.isEmpty()) {
                return Collections.emptyMap();
            }

            Map<String, AlbumImage> result = new HashMap<>();

            for (Entity e : images) {
                FileEntity cast = (FileEntity) e;

                // The tag is the folder path set by readMediaItem, used here as the album key.
                String dir = cast.getTag();
                AlbumImage album = result.get(dir);
                if (album == null) {
                    // Removes the last character before taking the final segment. For example,
                    // "/sdcard/DCIM/Camera/" becomes "/sdcard/DCIM/Camera", which gives the name
                    // "Camera". Without a slash the whole tag is used as the name.
                    String toTrim = dir.substring(0, dir.length() - 1);
                    String folderName;

                    int lastSlash = toTrim.lastIndexOf('/');
                    if (lastSlash != -1) {
                        folderName = toTrim.substring(lastSlash + 1);
                    } else {
                        folderName = dir;
                    }

                    album = new AlbumImage(dir, folderName);
                    result.put(dir, album);
                }

                album.imageFiles.add(cast.toFileItem());
                // The album size is the sum of its image sizes.
                album.size += cast.getSize();
            }

            return result;
        }
    }

    /**
     * One folder of images: path is the folder key, album its last segment, and size the total
     * bytes of imageFiles.
     */
    public static class AlbumImage {
        public final String path;
        public final String album;
        public final List<FileEntry> imageFiles;
        public long size;

        public AlbumImage(String path, String album) {
            this.path = path;
            this.album = album;
            this.imageFiles = new LinkedList<>();
            this.size = 0;
        }

        /**
         * One display name per line, used only by toString.
         */
        private String joinFileNames() {
            StringBuilder sb = StringBuilderPool.obtain();
            for (FileEntry f : imageFiles) {
                sb.append(f.getDisplayName()).append("\n");
            }

            return sb.toString();
        }

        @Override
        public String toString() {
            return "AlbumImage{" +
                    "path='" + path + '\'' +
                    ", album='" + album + '\'' +
                    ", size='" + size + '\'' +
                    '}' + "\nimageFiles:\n" + joinFileNames();
        }
    }
}
