package com.android.easy.analysis.engine.indexer.monitor;

import static com.android.easy.analysis.engine.indexer.IndexTestSupport.awaitFlusher;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.awaitSync;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.field;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.rows;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.scan;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.os.Looper;

import com.android.easy.analysis.engine.indexer.FileQuery;
import com.android.easy.analysis.engine.indexer.IndexTestSupport;
import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live index: file events and the binder calls go through the Synchronizer into file.db, and
 * the watchers follow the folders.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronizerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Synchronizer sync;
    private String root;

    @Before
    public void setUp() throws Exception {
        File storage = tmp.newFolder("sdcard");
        // The Synchronizer lives as long as the process: the test uses the database it writes.
        sync = Synchronizer.getInstance();
        IndexTestSupport.useStorage(storage, IndexTestSupport.syncHelper());
        root = storage.getPath() + "/";
        write(new File(root + "DCIM/Camera/a.jpg"), 100, 1000L);
        write(new File(root + "Docs/r.txt"), 10, 1000L);
        scan(root);
    }

    @Test
    public void createdAndDeletedPathsReachTheIndexOnFlush() throws Exception {
        write(new File(root + "DCIM/Camera/b.jpg"), 200, 2000L);
        write(new File(root + "NewDir/in/f.txt"), 30, 2000L);
        assertTrue(new File(root + "DCIM/Camera/a.jpg").delete());

        sync.queueFileCommand(1, FileObserver.CREATE, root + "DCIM/Camera/b.jpg", 2);
        sync.queueFileCommand(1, FileObserver.CREATE, root + "NewDir", 1);
        sync.queueFileCommand(3, FileObserver.DELETE, root + "DCIM/Camera/a.jpg", 0);
        sync.flush();
        awaitSync();

        assertEquals(Collections.singletonList(root + "DCIM/Camera/b.jpg|200"),
                rows("select path || name, size from imageview"));
        assertEquals(Arrays.asList(root + "Docs/r.txt", root + "NewDir/in/f.txt"),
                rows("select path || name from textview order by path"));
        assertEquals(Arrays.asList(root + "NewDir/", root + "NewDir/in/"),
                rows("select d.path from directory d, directory p where d.pid = p._id "
                        + "and d.path like ? order by d.path", root + "NewDir%"));
    }

    @Test
    public void runningMonitorIndexesANewFolderAfterThreeIdleSeconds() throws Exception {
        // Made before the watchers start, so only the event sent below tells of it.
        write(new File(root + "Docs/New/n.txt"), 5, 2000L);
        ServiceController<FileMonitorService> controller =
                Robolectric.buildService(FileMonitorService.class).create().startCommand(0, 1);
        // The startup thread ends with the probe file in the camera folder, after watching the
        // tree; the watcher has told of it once it is in the index.
        long deadline = System.currentTimeMillis() + 20000;
        while (rows("select name from generic where name = '.escheck.tmp'").isEmpty()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        FileObserver docs = (FileObserver) ((Map<?, ?>) field(controller.get().watcher, "watchers"))
                .get(root + "Docs/");
        // A new folder's listing is written at the flush, once no event came for 3 s.
        docs.onEvent(FileObserver.CREATE | 0x40000000, "New");
        awaitSync();
        awaitFlusher();
        assertEquals(Collections.singletonList("r.txt"), rows("select name from textview"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitSync();
        awaitFlusher();
        assertEquals(Arrays.asList(root + "Docs/r.txt", root + "Docs/New/n.txt"),
                rows("select path || name from textview order by path"));
        controller.destroy();
    }

    @Test
    public void binderDropsIgnoredPathsAndScansNewOnes() throws Exception {
        IndexServiceStub stub = new IndexServiceStub(null);
        assertTrue(new File(root + "Docs/r.txt").delete());
        write(new File(root + "Docs/copy.txt"), 20, 2000L);

        stub.resetSettings();
        stub.setIgnoredPaths(Collections.singletonList(root + "Docs/r.txt"));
        stub.setScanPaths(Collections.singletonList(root + "Docs/copy.txt"));
        stub.setEnabled(true);
        awaitSync();

        assertEquals(Collections.singletonList("copy.txt"), rows("select name from textview"));
        assertFalse(sync.monitoringPaused.get());
    }

    @Test
    public void queryOverTheBoundMonitorDropsRowsWhoseFileIsGone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<FileMonitorService> controller =
                Robolectric.buildService(FileMonitorService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileMonitorService.class),
                controller.get().onBind(new Intent(app, FileMonitorService.class)));
        MediaFileIndexer indexer = MediaFileIndexer.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(root + "Docs/r.txt").delete());

        FileQuery query = new FileQuery();
        query.setQueryType(1);
        query.setPath(root);
        query.addViewId(4);
        assertTrue(indexer.search(query).isEmpty());
        // The report goes through a pool thread, the monitor's worker and the flusher.
        long deadline = System.currentTimeMillis() + 20000;
        while (!rows("select name from text").isEmpty() && System.currentTimeMillis() < deadline) {
            awaitSync();
            awaitFlusher();
            Thread.sleep(20);
        }
        assertEquals(Collections.emptyList(), rows("select name from text"));
        assertEquals(Collections.singletonList("a.jpg"), rows("select name from image"));
        controller.destroy();
    }

    @Test
    public void directoryQueriesLeaveTheSharedDatabaseOpen() throws Exception {
        FileDbHelper helper = FileDbHelper.getInstance();
        Method query = Synchronizer.class.getDeclaredMethod("queryMediaStoreEntries", String.class);
        query.setAccessible(true);
        helper.acquire();
        try {
            List<?> entries = (List<?>) query.invoke(sync, root + "DCIM/");
            assertEquals(2, entries.size());
            // This caller still holds the database.
            assertNotNull(field(helper, "database"));
        } finally {
            helper.close();
        }
    }

    @Test
    public void folderEventsStartAndStopTheirWatchers() throws Exception {
        final List<Integer> events = new ArrayList<>();
        DirectoryWatcher watcher = new DirectoryWatcher(new DirectoryWatcher.WatchListener() {
            @Override
            public void onFileEvent(int fileType, int event, String path, int type) {
                if (path.endsWith("/Ghost")) {
                    events.add(event);
                }
            }

            @Override
            public void scheduleScan() {
            }
        });
        watcher.watchTree(root);
        Map<?, ?> watchers = (Map<?, ?>) field(watcher, "watchers");
        FileObserver rootObserver = (FileObserver) watchers.get(root);

        // A folder event carries IN_ISDIR (0x40000000) beside the event bit.
        rootObserver.onEvent(FileObserver.CREATE | 0x40000000, "Ghost");
        assertEquals(Collections.singletonList(FileObserver.CREATE), events);

        FileMonitorService service = new FileMonitorService();
        service.watchedPaths = new CopyOnWriteArrayList<>();
        service.mediaObservers = new ArrayList<>();
        service.watcher = watcher;
        assertTrue(watchers.containsKey(root + "Docs/"));
        assertTrue(new File(root + "Docs/r.txt").delete());
        assertTrue(new File(root + "Docs").delete());
        new ObserverEventHandler(service).onFileEvent(1, FileObserver.DELETE, root + "Docs", 0);
        assertFalse(watchers.containsKey(root + "Docs/"));
        watcher.stopAll();
    }

    @Test
    public void mediaStoreObserversShareTheWatchedPaths() throws Exception {
        ServiceController<FileMonitorService> controller =
                Robolectric.buildService(FileMonitorService.class).create().startCommand(0, 1);
        FileMonitorService service = controller.get();

        assertEquals(4, service.mediaObservers.size());
        for (MediaStoreObserver observer : service.mediaObservers) {
            assertSame(service.watchedPaths, observer.paths);
        }
        // The startup thread ends with the probe file in the camera folder.
        File probe = new File(root + "DCIM/Camera/.escheck.tmp");
        long deadline = System.currentTimeMillis() + 20000;
        while (!probe.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(probe.exists());
        controller.destroy();
    }
}
