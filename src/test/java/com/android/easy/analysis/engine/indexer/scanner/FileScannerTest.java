package com.android.easy.analysis.engine.indexer.scanner;

import static com.android.easy.analysis.engine.indexer.IndexTestSupport.rows;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.scan;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The full scan of a storage tree into file.db, and a second scan after the tree changed.
 */
@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String root;
    private final long time = 1_600_000_000_000L;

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
    public void startedServiceScansEveryStorageRootAndStartsTheMonitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileScannerService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileScannerService.class.getName(), started.getComponent().getClassName());
        ServiceController<FileScannerService> controller =
                Robolectric.buildService(FileScannerService.class, started).create();
        // The service's own callback runs at the start; at the end the test is told instead of
        // the process being killed.
        final ScanListener own = controller.get().callback;
        final CountDownLatch done = new CountDownLatch(1);
        controller.get().callback = new ScanListener() {
            @Override
            public void onScanStart(int version) {
                own.onScanStart(version);
            }

            @Override
            public void onScanFinish(int rows) {
                done.countDown();
            }
        };
        controller.startCommand(0, 1);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        IndexTestSupport.awaitFlusher();

        assertEquals(Collections.singletonList("12"), rows("select count(*) from directory"));
        assertEquals(Collections.singletonList(root + "DCIM/Camera/a.jpg"),
                rows("select path || name from imageview where name = 'a.jpg'"));
        // The scan start launched the notify and monitor services.
        List<String> services = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(next.getComponent().getClassName());
        }
        assertTrue(services.contains(FileNotifyService.class.getName()));
        assertTrue(services.contains(FileMonitorService.class.getName()));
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
        scan(root);

        // The first prefix has no folders; the later one is still deleted.
        FileDbHelper.getInstance().deleteByClauses(Arrays.asList(root + "Nothing/", root + "Docs/"));

        assertEquals(Collections.emptyList(),
                rows("select path from directory where path like ?", root + "Docs/%"));
        assertEquals(Collections.emptyList(), rows("select name from text"));
        assertEquals(Collections.singletonList("c.tmp"), rows("select name from generic"));
    }
}
