/*
 * Keeps the file index in step with file system changes. Commands from observers are queued onto
 * one worker thread, filtered for pauses and for repeated creates or deletes, turned into
 * DirEntity or FileEntity records, and handed to the dispatcher indexer built over the cached
 * directory database. A path whose parent directory isn't indexed yet triggers a depth-first walk
 * from its highest unindexed ancestor instead of a single record. Folders in the
 * MediaStore-managed list, filled with camera folders at initialization, are checked by
 * syncMediaStorePaths, which compares stored modification times with the disk. The constructor
 * queues initialization as the worker's first task, so later worker tasks see a loaded file tree.
 */
package com.android.easy.analysis.engine.indexer.monitor;

import android.database.DatabaseUtils;
import android.os.FileObserver;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.easy.analysis.engine.entity.DirEntity;
import com.android.easy.analysis.engine.entity.EntityFlags;
import com.android.easy.analysis.engine.entity.FileEntity;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.indexer.BaseIndexer;
import com.android.easy.analysis.engine.indexer.ExcludedPathFilter;
import com.android.easy.analysis.engine.indexer.IndexerFactory;
import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.engine.indexer.NamedThreadFactory;
import com.android.easy.analysis.engine.indexer.database.CachedDirectoryIndexer;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.engine.indexer.info.ScanItemInfo;
import com.android.easy.analysis.engine.indexer.info.ScanItemWithIds;
import com.android.easy.analysis.engine.indexer.info.ScanRequest;
import com.android.easy.analysis.engine.indexer.rule.IndexManager;
import com.android.easy.analysis.engine.indexer.tree.FileIndexInitializer;
import com.android.easy.analysis.engine.util.BoundedCache;
import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.StringBuilderPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件与索引增量同步类（单实例）
 */

public class Synchronizer {
    /**
     * 实例对象
     */
    private static final Synchronizer instance = new Synchronizer();


    /**
     * Storage roots. syncFile skips the indexed-parent check for a path equal to one of these, so
     * a root goes straight to indexing.
     */
    private final List<String> excludedPaths;
    /**
     * 是否已初始化
     */
    private volatile boolean initialized;

    /**
     * 一些需要媒体库管理，避免用文件监控客户端监控的路径，比如摄像头拍照的图片和录像路径。
     */
    private final CopyOnWriteArrayList<String> mediaStoreMonitorPaths;

    /**
     * 自更新暂停标记
     */
    /*package*/ final AtomicBoolean monitoringPaused;

    /**
     * 自更新暂停计数
     */
    /*package*/ final AtomicInteger closeCounter;

    /**
     * 暂时缓存的创建删除移动的命令列表
     */
    private final List<ScanRequest> pendingFileEvents;

    /**
     * 暂时缓存的批量创建命令列表
     */
    private final List<ScanItemWithIds> pendingBatchEvents;
    /**
     * 暂时缓存的目录文件索引命令列表
     */
    private final List<ScanItemInfo> pendingIndexEvents;

    /**
     * 最近创建的文件，用于判断重复创建文件命令
     */
    private final BoundedCache<String, Boolean> recentCreates;

    /**
     * 最近删除的文件，用于判断重复删除文件命令
     */
    private final BoundedCache<String, Boolean> recentDeletes;

    /**
     * 新增的文件夹过滤器
     */
    private final ExcludedPathFilter dirFilter;


    /**
     * Directory index that the dispatcher writes to. syncFile, findMonitoredParent and createEntry
     * read it to learn whether a directory is already indexed.
     */
    private final CachedDirectoryIndexer pathDatabase;

    /**
     * While true, requests go straight to the dispatcher; while false, they wait in the three
     * pending lists. It starts true.
     */
    private final AtomicBoolean ready;

    /**
     * Indexer created by IndexerFactory over pathDatabase; every enqueue method ends up here.
     */
    private final BaseIndexer dispatcher;

    /**
     * 处理增量同步命令的工作线程
     */
    private final ExecutorService worker;

    /**
     * 获取同步器实例
     *
     * @return 同步器实例
     */
    public static Synchronizer getInstance() {
        return instance;
    }

    private Synchronizer() {
        excludedPaths = LocalPathUtils.getStorageRoots();
        initialized = false;
        mediaStoreMonitorPaths = new CopyOnWriteArrayList<>();
        monitoringPaused = new AtomicBoolean(false);
        closeCounter = new AtomicInteger(0);
        pendingFileEvents = new CopyOnWriteArrayList<>();
        pendingBatchEvents = new CopyOnWriteArrayList<>();
        pendingIndexEvents = new CopyOnWriteArrayList<>();
        recentCreates = new BoundedCache<>(256);
        recentDeletes = new BoundedCache<>(16);
        dirFilter = new ExcludedPathFilter();

        pathDatabase = new CachedDirectoryIndexer();
        ready = new AtomicBoolean(true);
        dispatcher = IndexerFactory.getInstance().createIndexer(pathDatabase);
        // Core size 0, maximum 1 and an unbounded queue give one thread that runs tasks one at a
        // time in submission order and ends after 60 idle seconds.
        worker = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory("Synchronizer"));

        // Queued first, so initialize finishes before any task submitted through the public
        // methods runs on this worker.
        worker.execute(new SynchronizerStarter(this));
    }

    /**
     * 初始化同步器
     */
    /*package*/ final void initialize() {

        // Double-checked locking on the volatile flag. The unlocked test skips the monitor after
        // the first call, and the locked test stops two callers from both initializing.
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    initialized = true;
                    dispatcher.setExecutor(null);

                    // The file tree is given to the dispatcher only after load returns.
                    FileIndexInitializer fileTree = new FileIndexInitializer(pathDatabase);
                    fileTree.load();
                    dispatcher.setInitializer(fileTree);

                    IndexManager.getInstance().start();

                    List<String> cameraDirs = LocalPathUtils.getCameraDirs();

                    // Camera folders are added after the index manager starts; from then on,
                    // syncMediaStorePaths compares them with the database.
                    mediaStoreMonitorPaths.addAll(cameraDirs);
                }
            }
        }
    }

    /**
     * 检测重复文件命令
     *
     * @param cmd   命令类型
     * @param path  对应的文件路径
     * @return 是否为重复的创建或删除命令
     */
    private boolean checkDuplicateCommand(int cmd, String path) {
        // Commands 1 and 3, the create and delete commands, clear each other's record for the
        // path. Three 1 commands in a row for one path return false, true, false: the second
        // matches and clears the record, so the third starts over. Any other command is never a
        // duplicate.
        if (cmd == 1) {
            recentDeletes.remove(path);
            if (recentCreates.get(path) != null) {
                Logger.d("Synchronizer", "重复创建命令:" + path);
                recentCreates.remove(path);
                return true;
            } else {
                recentCreates.put(path, true);
            }
        } else if (cmd == 3) {
            recentCreates.remove(path);
            if (recentDeletes.get(path) != null) {
                Logger.d("Synchronizer", "重复删除命令:" + path);
                recentDeletes.remove(path);
                return true;
            } else {
                recentDeletes.put(path, true);
            }
        }

        return false;
    }

    /**
     * 处理控制命令
     *
     * @param cmd  命令类型
     * @param path 路径
     */
    public void handleControl(int cmd, final String path) {
        switch (cmd) {
            // Command 99 only drops the path from the MediaStore-managed list, so
            // syncMediaStorePaths stops checking it. An empty path, or an empty list, does
            // nothing.
            case 99:
                // 删除已经接管监控的路径
                if (!TextUtils.isEmpty(path) && !mediaStoreMonitorPaths.isEmpty()) {
                    mediaStoreMonitorPaths.remove(path);
                    for (String p : mediaStoreMonitorPaths) {
                        Logger.d("Synchronizer", "剩余的MediaStore监控路径:" + p);
                    }

                }
                break;
            default:
                // Every other command queues a RefreshTask unless monitoring is paused, in which
                // case the command is dropped.
                if (!monitoringPaused.get()) {
                    worker.execute(new RefreshTask(this));
                }
        }
    }

    /**
     * 处理文件操作命令
     *
     * @param cmd   命令类型
     * @param event 监听到的事件类型
     * @param path  操作对象路径
     */
    public void queueFileCommand(int cmd, int event, String path, int type) {

        // The pretreated path is used only for this exclusion test; the task receives the path as
        // given.
        String pretreatedPath = PathUtils.columbusPretreatPath(path);
        // 忽略/backups/system/.confd目录
        if (!TextUtils.isEmpty(pretreatedPath) && pretreatedPath.toLowerCase().equals("/backups/system/.confd")) return;

        // 停止自更新时,立刻取消所有入队命令.
        if (monitoringPaused.get()) return;
        // Commands run on the worker in arrival order, after initialization.
        worker.execute(new NotifyTask(this, cmd, event, path, type));
    }

    /**
     * 查找监视过的父目录
     *
     * @param path 路径
     * @return 数据库中尚未记录的最上层目录，找不到时为null
     */
    private String findMonitoredParent(String path) {

        // Starts from the given path and climbs while each parent is missing from the database,
        // returning the highest missing directory. For /s/a/b with /s/a missing and /s recorded,
        // it returns /s/a; if /s/a were recorded, it would return /s/a/b. Reaching / or a null
        // parent returns null.
        String result = path;
        do {
            path = PathUtils2.getParent(path);

            if (path == null || path.equals("/")) {
                return null;
            }

            //判断数据库是否有该parent目录
            EntityFlags flag = pathDatabase.loadDirectoryInfo(path);
            if (flag == null) {
                result = path;
            } else {
                break;
            }

        } while (true);

        return result;
    }

    /**
     * 执行文件增量同步
     *
     * @param cmd   命令类型
     * @param event 事件类型
     * @param path  文件路径
     * @param type  文件类型
     */
    /*package*/ final void syncFile(int cmd, int event, String path, int type) {
        // The full scan indexes every folder itself: an event waits until it has written all, so
        // the two never index the same folder.
        while (FileDbHelper.getInstance().isScanning()) {
            // An interrupt is printed, and polling continues every 500 ms until the scan flag
            // clears.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A repeated create or delete for the same path stops here, before any database lookup.
        if (checkDuplicateCommand(cmd, path)) return;

        Logger.d("Synchronizer", "syncFile:" + path);

        String name = PathUtils2.getName(path);
        if (!excludedPaths.contains(path)) {//排除文件挂载点路径
            String parent = PathUtils2.getParent(path);
            // A path with no parent is dropped.
            if (TextUtils.isEmpty(parent)) return;

            // An unindexed parent means this path isn't added alone. If the parent still exists
            // and the command isn't a delete, the highest unindexed ancestor is walked whole,
            // which reaches this path too; otherwise the event is dropped.
            EntityFlags parentFlag = pathDatabase.loadDirectoryInfo(parent);
            if (parentFlag == null) {
                if (new File(parent).exists() && cmd != 3) {
                    parent = findMonitoredParent(parent);
                    if (parent != null) {
                        scanDirectory(parent);
                    }
                }
                return;
            } else if (".nomedia".length() == name.length() && ".nomedia".equalsIgnoreCase(name)) {
                // The .nomedia change is handed to a worker task and the method goes on, so the
                // .nomedia file is still indexed like any other file.
                onNoMediaChange(cmd, parent);
            }
        }

        // A created directory (type 1) is walked whole, so its files and subfolders are indexed
        // too; every other case becomes one record.
        if (cmd == 1 && type == 1) {
            scanDirectory(path);
        } else {
            RecordEntity entity = createEntry(path, PathUtils2.getExtension(name), cmd);
            // createEntry returns null only for command 0, which drops the event.
            if (entity != null) {
                ScanRequest request = new ScanRequest(cmd,
                        event,
                        path);

                request.setRecord(entity);
                request.setFileType(type);
                enqueueFileEvent(request);
            }
        }
    }

    /**
     * 同步所有MediaStore管理的路径
     */
    /*package*/ final void syncMediaStorePaths() {
        // CopyOnWriteArrayList iteration works on a snapshot, so handleControl can remove paths
        // meanwhile without disturbing this loop.
        for (String monitorPath : mediaStoreMonitorPaths) {
            Logger.d("Synchronizer", "path from media store monitor:" + monitorPath);
            List<DirEntity> entries = queryMediaStoreEntries(monitorPath);
            if (!entries.isEmpty()) {
                List<Long> parentIds = new ArrayList<>();
                for (DirEntity entity : entries) {
                    File file = new File(entity.getPath());
                    if (file.exists()) {
                        // A directory whose disk time differs from the stored lastmodified is
                        // queued for an update, and its row id is kept so its indexed children can
                        // be checked below. A directory gone from disk is queued as a delete.
                        if (entity.getLastModified() != file.lastModified()) {
                            Logger.d("Synchronizer", "path from media store monitor is changed:" + monitorPath);
                            queueFileCommand(2, FileObserver.CLOSE_WRITE, entity.getPath(), 1);
                            parentIds.add(entity.getRowId());
                        }
                    } else {
                        queueFileCommand(3, FileObserver.DELETE, entity.getPath(), 1);
                    }
                }
                if (!parentIds.isEmpty()) {

                    // Returns, for each parent path, the child names indexed under the changed
                    // directories.
                    Map<String, List<String>> files = queryFolderChildren(parentIds);
                    for (Map.Entry<String, List<String>> entry : files.entrySet()) {
                        String parent = entry.getKey();
                        File dir = new File(parent);
                        if (dir.exists()) {
                            String[] files2 = dir.list();
                            if (files2 != null) {
                                List<String> children = entry.getValue();
                                if (children != null && !children.isEmpty()) {
                                    Set<String> set = new HashSet<>();
                                    // The set makes each lookup constant time. Names that are
                                    // indexed but absent from the listing are queued as file
                                    // deletes.
                                    Collections.addAll(set, files2);
                                    for (String child : children) {
                                        if (!set.contains(child)) {
                                            Logger.d("Synchronizer", "remove path from media store monitor:" + parent + child);
                                            queueFileCommand(3, FileObserver.DELETE, parent + child, 2);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A parent directory gone from disk is queued as a directory delete.
                            queueFileCommand(3, FileObserver.DELETE, parent, 1);
                        }
                    }

                    // flush runs once for each monitored path that had changed directories, after
                    // that path's commands are queued; it is skipped while monitoring is paused.
                    flush();
                }
            }
        }
    }

    /**
     * 创建实体
     *
     * @param path      路径
     * @param extension 由文件名得到的类型信息
     * @param cmd       命令类型
     * @return 实体
     */
    private RecordEntity createEntry(String path, String extension, int cmd) {

        RecordEntity entity = null;

        // A deleted path can't be inspected on disk, so the database decides its kind. If the path
        // with a trailing slash is a known directory, a DirEntity carrying its key is built;
        // otherwise a FileEntity with no File is built.
        if (cmd == 3) {
            String dirPath = path;
            if (!dirPath.endsWith("/")) {
                dirPath += "/";
            }

            EntityFlags flags = pathDatabase.loadDirectoryInfo(dirPath);
            if (flags != null) {
                entity = new DirEntity(dirPath, PathUtils2.getName(path), flags.getKey(), 0);
            } else {
                entity = FileEntity.create(null, path, PathUtils2.getName(path), extension);
            }

        } else if (cmd != 0) {
            // Any other nonzero command reads the path from disk. lastModified is 0 for a missing
            // path, and a missing path is treated as a file.
            File file = new File(path);
            long modifyTime = file.lastModified();
            String fileName = file.getName();

            if (file.isDirectory()) {
                // Directory paths get a trailing slash, the same form used for the directory
                // lookup above.
                if (!path.endsWith("/")) {
                    path += "/";
                }
                entity = new DirEntity(path, fileName, modifyTime);
            } else {
                entity = FileEntity.create(file, path, fileName, extension);
            }
        }

        return entity;
    }

    /**
     * A root request from MonitorStartTask: the dispatcher writes everything pending.
     */
    /*package*/ void dispatchScanRequest(ScanRequest request) {
        enqueueFileEvent(request);
    }

    /**
     * @see #enqueueBatchEvent
     */
    private void enqueueFileEvent(ScanRequest request) {
        // The other two enqueue methods make the same ready-or-pending choice.
        if (ready.get()) {
            dispatcher.submitRequest(request);
        } else {
            pendingFileEvents.add(request);
        }
    }

    /**
     * @see #enqueueBatchEvent
     */
    private void enqueueIndexEvent(ScanItemInfo item) {
        if (ready.get()) {
            dispatcher.submitItemInfo(item);
        } else {
            pendingIndexEvents.add(item);
        }
    }

    /**
     * 请求索引器处理文件夹批量创建请求
     * 索引器未就绪时请求会被暂存
     *
     * @param item 批量创建请求
     */
    /*package*/ void enqueueBatchEvent(ScanItemWithIds item) {
        if (ready.get()) {
            dispatcher.submitItemWithIds(item);
        } else {
            pendingBatchEvents.add(item);
        }
    }

    /**
     * 从根路径开始遍历并索引整个目录树
     *
     * @param rootDir 文件根路径
     */
    private void scanDirectory(String rootDir) {
        // Stack-based depth-first walk: each directory is enqueued as a directory request before
        // its files, and the files of one directory go out together as one ScanItemInfo. For
        // example, root/ holding a.txt and sub/ yields a request for root/ and a batch [a.txt],
        // then a request for root/sub/ and its own, possibly empty, batch.
        if (!rootDir.endsWith("/")) {
            rootDir += "/";
        }

        Stack<String> dirStack = new Stack<>();
        dirStack.push(rootDir);
        while (!dirStack.isEmpty()) {
            String path = dirStack.pop();
            // An excluded directory is skipped with its whole subtree, since its children are
            // never pushed.
            if (dirFilter.isExcluded(path)) continue;

            File dir = new File(path);
            DirEntity dirEntity = new DirEntity(path, PathUtils2.getName(path), dir.lastModified());
            ScanRequest request = new ScanRequest(1,
                    256,
                    path);
            request.setRecord(dirEntity);
            request.setFileType(1);

            enqueueFileEvent(request);

            // listFiles returns null when the folder can't be read; the directory request has
            // still been sent, but no file batch follows.
            File[] files = dir.listFiles();
            if (files != null) {
                List<FileEntity> entities = new ArrayList<>(files.length);
                for (File file : files) {
                    String name = file.getName();
                    // Entries the filter flags by name are skipped, directories included.
                    if (dirFilter.isNoMedia(name)) {
                        continue;
                    }

                    if (file.isDirectory()) {
                        // Children are pushed with a trailing slash, the same form as the root.
                        dirStack.push(file.getPath() + "/");
                    } else {
                        FileEntity fe = FileEntity.create(file, file.getPath(), name, PathUtils2.getExtension(name));
                        entities.add(fe);
                    }
                }

                // Sent even for an empty list, so a directory without files still gets a batch.
                ScanItemInfo filesInDir = new ScanItemInfo(1, 8,
                        -1L, path, entities);
                enqueueIndexEvent(filesInDir);
            }
        }
    }

    /**
     * 处理.nomedia文件的变化
     *
     * @param cmd  命令类型
     * @param path 路径
     */
    private void onNoMediaChange(int cmd, String path) {
        // Queued on the worker, so it runs after tasks already waiting there.
        worker.execute(new FileEventTask(this, cmd, path));
    }

    /**
     * 关闭自更新
     */
    public void pauseMonitoring() {

        Logger.d("Synchronizer", "关闭文件监控!");
        // 关闭标记置为true
        monitoringPaused.set(true);

        closeCounter.incrementAndGet();

    }

    /**
     * 开启自更新
     */
    public void flush() {
        flushIfEnabled(false);
    }

    /**
     * 开启自更新
     *
     * @param force 强制开启，而不管是否处于关闭状态。
     */
    public void flushIfEnabled(boolean force) {
        // Without force, a paused monitor skips the start task; with force, it is queued
        // regardless of the paused flag.
        if (!force && monitoringPaused.get()) {
            Logger.d("Synchronizer", "文件监控暂时关闭!跳过flush");
            // 文件监控暂时关闭中，不能执行开启操作.
            return;
        }

        worker.execute(new MonitorStartTask(this, force));
    }

    /**
     * 获取路径类型
     *
     * @param path 路径
     * @return 0-不存在；1-目录；2-文件
     */
    /*package*/ int getPathType(String path) {
        int type = 0;

        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                type = 1;
            } else {
                type = 2;
            }
        }

        return type;
    }

    /**
     * 文件夹重命名
     *
     * @param oldPath 旧路径
     * @param newPath 新路径
     */
    public void renamePath(String oldPath, String newPath) {
        // PathChangeTask takes the new path before the old one.
        worker.execute(new PathChangeTask(this, newPath, oldPath));
    }

    public void addPaths(List<String> paths) {
        // A null or empty list returns without queuing a task.
        if (paths == null || paths.isEmpty()) return;

        worker.execute(new ListAddTask(this, paths));
    }

    public void removePaths(List<String> paths) {
        if (paths == null || paths.isEmpty()) return;

        worker.execute(new ListNotifyTask(this, paths));
    }

    /**
     * 查询路径下的所有目录记录.
     */
    private List<DirEntity> queryMediaStoreEntries(String path) {

        // Builds a prefix range on the path column. For /sdcard/DCIM/, the clause is
        // path>='/sdcard/DCIM/' AND path<'/sdcard/DCIM0': the upper bound's last character and
        // closing quote are replaced by 0', and 0 is the character after / in ASCII, so every path
        // starting with the prefix falls in range. sqlEscapeString quotes and escapes the path.
        StringBuilder builder = StringBuilderPool.obtain();
        builder.append("path")
                .append(">=").append(DatabaseUtils.sqlEscapeString(path))
                .append(" AND ");
        builder.append("path")
                .append("<").append(DatabaseUtils.sqlEscapeString(path));
        builder.deleteCharAt(builder.length() - 1);
        builder.deleteCharAt(builder.length() - 1);
        builder.append("0'");
        String where = builder.toString();
        LinkedList<DirEntity> entities = new LinkedList<>();
        MediaStoreEntryCollector collector = new MediaStoreEntryCollector(this, entities);
        FileDbHelper helper = FileDbHelper.getInstance();
        try {
            // A query exception is printed and whatever rows were collected are returned, so
            // callers see an empty or partial list rather than an error.
            helper.query(collector,
                    "directory",
                    new String[]{"path", "_id", "lastmodified"},
                    where,
                    null
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    private Map<String, List<String>> queryFolderChildren(List<Long> parentIds) {
        Map<String, List<String>> folderChildren = new HashMap<>();
        StringBuilder builder = StringBuilderPool.obtain();
        // The only caller passes a non-empty list; ids 4 and 9 give pid IN (4,9) once the last
        // comma is dropped.
        builder.append("pid IN (");
        for (Long id : parentIds) {
            builder.append(id.longValue()).append(',');
        }

        builder.delete(builder.length() - 1, builder.length());
        builder.append(')');

        String[] columns = new String[]{"path", "name"};
        FolderChildCollector collector = new FolderChildCollector(this, folderChildren);

        // The same pid clause runs against each per-type view. SparseArray iterates in key order,
        // 1 to 7 then 100, and every match lands in the one shared map.
        SparseArray<String> tables = new SparseArray<>();
        tables.put(6, "apkview");
        tables.put(1, "imageview");
        tables.put(2, "audioview");
        tables.put(3, "videoview");
        tables.put(4, "textview");
        tables.put(5, "zipview");
        tables.put(7, "encryptview");
        tables.put(100, "genericview");

        FileDbHelper helper = FileDbHelper.getInstance();
        try {
            // An exception from one view is printed and ends the loop, so later views are not
            // queried and the map holds what was found so far.
            for (int i = 0; i < tables.size(); i++) {
                helper.query(collector, tables.valueAt(i), columns, builder.toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return folderChildren;
    }
}
