package com.android.easy.analysis.engine.indexer.scanner;

import static com.android.easy.analysis.engine.indexer.IndexTestSupport.awaitSync;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.rows;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.scan;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.android.easy.analysis.engine.indexer.IndexTestSupport;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.engine.indexer.monitor.FileMonitorService;
import com.android.easy.analysis.engine.indexer.monitor.FileNotifyService;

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
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The full scan of a storage tree into file.db, with the monitor it starts, and a second scan
 * after the tree changed.
 */
@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String root;
    private final long time = 1_600_000_000_000L;

    private static final int TOP_FILES = 10000;
    /**
     * Every row of the file tables as its folder row's path and its name, but the top folder's
     * (a row whose folder has no row gives null).
     */
    private static final String FILES_BELOW_TOP = "select d.path || f.name from (select pid, name "
            + "from image union all select pid, name from audio union all select pid, name from "
            + "video union all select pid, name from text union all select pid, name from zip "
            + "union all select pid, name from apk union all select pid, name from encrypt union "
            + "all select pid, name from generic) f left join directory d on d._id = f.pid "
            + "where d.path is not ? order by 1";

    @Before
    public void setUp() throws Exception {
        File storage = tmp.newFolder("sdcard");
        IndexTestSupport.useStorage(storage, null);
        root = storage.getPath() + "/";
        write(new File(storage, "DCIM/Camera/a.jpg"), 2000, time);
        write(new File(storage, "Music/s.mp3"), 3000, time);
        write(new File(storage, "Music/.nomedia"), 0, time);
        write(new File(storage, "Docs/r.txt"), 10, time);
        write(new File(storage, "Docs/noext"), 20, time);
        write(new File(storage, "Docs/sub/x.bin"), 30, time);
        write(new File(storage, "Android/data/com.foo/cache/c.tmp"), 40, time);
        write(new File(storage, "Android/data/com.foo/cache/img/i.png"), 50, time);
        write(new File(storage, ".analyzer/own.txt"), 60, time);
        new File(storage, "Empty").mkdirs();
    }

    @Test
    public void fullScanWritesEveryDirectoryAndFileIntoItsTable() throws Exception {
        scan(root);

        assertEquals(Arrays.asList("", "Android/", "Android/data/", "Android/data/com.foo/",
                "Android/data/com.foo/cache/", "Android/data/com.foo/cache/img/", "DCIM/",
                "DCIM/Camera/", "Docs/", "Docs/sub/", "Empty/", "Music/"),
                rows("select substr(path, ?) from directory order by path",
                        String.valueOf(root.length() + 1)));
        // Each row has its own name and its parent's id.
        assertEquals(Collections.singletonList("11"), rows("select count(*) from directory d, "
                + "directory p where d.pid = p._id and d.path = p.path || d.name || '/'"));

        assertEquals(Arrays.asList(root + "DCIM/Camera/a.jpg|2000",
                root + "Android/data/com.foo/cache/img/i.png|50"),
                rows("select path || name, size from imageview order by name"));
        assertEquals(Collections.singletonList(root + "Music/s.mp3"),
                rows("select path || name from audioview"));
        assertEquals(Collections.singletonList(root + "Docs/r.txt|.txt"),
                rows("select path || name, extension from textview"));
        assertEquals(Arrays.asList("c.tmp", "noext", "x.bin"),
                rows("select name from genericview order by name"));

        // The folder with .nomedia is marked; the app's own folder is not indexed.
        assertEquals(Collections.singletonList(root + "Music/"),
                rows("select path from directory where isNomedia = 1"));
        // A cache folder keeps its own id as cache uid, and its sub folders carry it on, so
        // "_id = cacheUid" finds the cache folders themselves.
        assertEquals(Collections.singletonList(root + "Android/data/com.foo/cache/"),
                rows("select path from directory where _id = cacheUid"));
        assertEquals(Collections.singletonList("2"), rows("select count(*) from directory d, "
                + "directory c where d.cacheUid = c._id and c.path = ?",
                root + "Android/data/com.foo/cache/"));
        assertEquals(Collections.singletonList(root + "Android/data/"),
                rows("select path from directory where isAndroData = 1 and name = 'data'"));
    }

    @Test
    public void firstScanAndTheMonitorItStartsIndexEachFolderAndFileOnce() throws Exception {
        // The monitor writes through the Synchronizer, which lives as long as the process.
        IndexTestSupport.useStorage(new File(root), IndexTestSupport.syncHelper());
        // A top folder with many files: the walk is still in it when the monitor started at the
        // scan's start makes its probe file in the camera folder.
        for (int i = 0; i < TOP_FILES; i++) {
            assertTrue(new File(root + "t" + i).createNewFile());
        }
        Application app = RuntimeEnvironment.getApplication();
        FileScannerService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileScannerService.class.getName(), started.getComponent().getClassName());
        ServiceController<FileScannerService> controller =
                Robolectric.buildService(FileScannerService.class, started).create();
        // The service's own callback runs at the start, and the scan walks on once the system has
        // run the services it asked for; at the end the test is told instead of the process being
        // killed.
        final ScanListener own = controller.get().callback;
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        controller.get().callback = new ScanListener() {
            @Override
            public void onScanStart(int version) {
                own.onScanStart(version);
                asked.countDown();
                try {
                    running.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onScanFinish(int rows) {
                done.countDown();
            }
        };
        controller.startCommand(0, 1);
        assertTrue(asked.await(30, TimeUnit.SECONDS));
        // The system runs one instance of each service; a later start goes to that instance.
        Map<String, ServiceController<?>> system = new HashMap<>();
        system.put(FileScannerService.class.getName(), controller);
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            String name = next.getComponent().getClassName();
            if (!system.containsKey(name)) {
                system.put(name, Robolectric.buildService(Class.forName(name)
                        .asSubclass(Service.class), next).create());
            }
            system.get(name).startCommand(0, 1);
        }
        running.countDown();
        try {
            assertTrue(system.containsKey(FileNotifyService.class.getName()));
            assertTrue(system.containsKey(FileMonitorService.class.getName()));
            assertTrue(done.await(60, TimeUnit.SECONDS));
            // The monitor's probe file reaches the index; the monitor writes its listings at its
            // flush, 3 s after its last event.
            awaitIndexed(Collections.singletonList(".escheck.tmp"),
                    "select name from generic where name = '.escheck.tmp'");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            awaitSync();

            assertEquals(Collections.singletonList("12"), rows("select count(*) from directory"));
            assertEquals(Collections.singletonList("11"), rows("select count(*) from directory d, "
                    + "directory p where d.pid = p._id and d.path = p.path || d.name || '/'"));
            assertEquals(Collections.singletonList(String.valueOf(TOP_FILES)), rows("select "
                    + "count(*) from generic where pid = (select _id from directory where path = ?)",
                    root));
            List<String> onDisk = new ArrayList<>(Arrays.asList("DCIM/Camera/.escheck.tmp",
                    "DCIM/Camera/a.jpg", "Music/s.mp3", "Docs/r.txt", "Docs/noext",
                    "Docs/sub/x.bin", "Android/data/com.foo/cache/c.tmp",
                    "Android/data/com.foo/cache/img/i.png"));
            assertEquals(indexed(onDisk), rows(FILES_BELOW_TOP, root));
            assertEquals(Collections.singletonList("2050"), rows("select sum(size) from image"));

            // A photo added to the camera folder afterwards and one deleted from it.
            write(new File(root + "DCIM/Camera/b.jpg"), 500, time);
            assertTrue(new File(root + "DCIM/Camera/a.jpg").delete());
            awaitIndexed(Collections.singletonList("b.jpg"),
                    "select name from imageview where path = ?", root + "DCIM/Camera/");
            onDisk.set(onDisk.indexOf("DCIM/Camera/a.jpg"), "DCIM/Camera/b.jpg");
            assertEquals(indexed(onDisk), rows(FILES_BELOW_TOP, root));
        } finally {
            system.get(FileMonitorService.class.getName()).destroy();
        }
    }

    @Test
    public void secondScanFollowsTheChangedTree() throws Exception {
        scan(root);
        assertTrue(new File(root + "Docs/sub/x.bin").delete());
        assertTrue(new File(root + "Docs/sub").delete());
        assertTrue(new File(root + "Music/s.mp3").delete());
        write(new File(root + "Docs/r.txt"), 99, time + 1000);
        write(new File(root + "Docs/new.apk"), 70, time);

        scan(root);

        assertEquals(Collections.emptyList(),
                rows("select path from directory where path like ?", root + "Docs/sub%"));
        assertEquals(Arrays.asList("c.tmp", "noext"),
                rows("select name from generic order by name"));
        assertEquals(Collections.emptyList(), rows("select name from audio"));
        assertEquals(Collections.singletonList("r.txt|99"), rows("select name, size from text"));
        assertEquals(Collections.singletonList("new.apk"), rows("select name from apkview"));
        assertEquals(Collections.singletonList("a.jpg"), rows("select name from image where name = 'a.jpg'"));
        assertEquals(Collections.singletonList("11"), rows("select count(*) from directory"));
    }

    @Test
    public void deletingFolderPrefixesDropsEachFolderWithItsFiles() throws Exception {
        write(new File(root + "My_Docs/m.txt"), 10, time);
        write(new File(root + "MyXDocs/sub/b.txt"), 20, time);
        scan(root);

        // The first prefix has no folders; the later ones are still deleted. The "_" in My_Docs
        // matches itself only, so its lookalike sibling MyXDocs stays.
        FileDbHelper.getInstance().deleteByClauses(
                Arrays.asList(root + "Nothing/", root + "Docs/", root + "My_Docs/"));

        assertEquals(Collections.emptyList(),
                rows("select path from directory where path like ?", root + "Docs/%"));
        assertEquals(Arrays.asList(root + "MyXDocs/", root + "MyXDocs/sub/"),
                rows("select path from directory where path like ? order by path", root + "My%"));
        assertEquals(Collections.singletonList("b.txt"), rows("select name from text"));
        assertEquals(Collections.singletonList("c.tmp"), rows("select name from generic"));
    }

    private List<String> indexed(List<String> relative) {
        List<String> paths = new ArrayList<>();
        for (String path : relative) {
            paths.add(root + path);
        }
        Collections.sort(paths);
        return paths;
    }

    /** Lets the monitor handle its file events until the query gives the rows. */
    private static void awaitIndexed(List<String> expected, String sql, String... args)
            throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!rows(sql, args).equals(expected) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            awaitSync();
            Thread.sleep(20);
        }
        assertEquals(expected, rows(sql, args));
    }
}
