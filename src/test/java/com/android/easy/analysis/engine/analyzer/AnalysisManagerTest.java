package com.android.easy.analysis.engine.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.category.summary.CategorySummary;
import com.android.easy.analysis.category.summary.FileCard;
import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.category.summary.SizeCard;
import com.android.easy.analysis.db.ModelDao;
import com.android.easy.analysis.db.garbagefolder.GarbageFolderData;
import com.android.easy.analysis.engine.analyzer.app.AppFrequencyAnalyzer;
import com.android.easy.analysis.engine.analyzer.app.UsageStatsLoader;
import com.android.easy.analysis.engine.analyzer.index.FileStatistics;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.engine.analyzer.result.GroupedAnalysisResult;
import com.android.easy.analysis.engine.analyzer.tree.DiskScanner;
import com.android.easy.analysis.engine.indexer.IndexTestSupport;
import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.filesystem.AppFileEntry;
import com.android.easy.analysis.filesystem.EngineFolderEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.CardDataManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * A full analysis of files under a temporary external storage: the file index is built by the
 * scanner, then the cards load through CardDataManager as the home screen loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisManagerTest {
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File storage;
    private File big;
    private final Map<Integer, BaseCard> cards = new ConcurrentHashMap<>();
    private final AtomicBoolean allLoaded = new AtomicBoolean();
    private CardDataManager manager;

    @Before
    public void setUp() throws Exception {
        storage = tmp.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The index and the storage roots are process-wide: point them at this test's app and storage.
        setStatic(LocalPathUtils.class, "storageRoots", null);
        Constructor<FileDbHelper> c = FileDbHelper.class.getDeclaredConstructor(android.content.Context.class);
        c.setAccessible(true);
        setStatic(FileDbHelper.class, "instance", c.newInstance(RuntimeEnvironment.getApplication()));
        setStatic(MediaFileIndexer.class, "instance", null);
        AnalysisManager.getInstance().cancel();
        // The device's battery state, which the power monitor samples for card 18.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        big = old(write(new File(storage, "Movies/big.mp4"), 11L * 1024 * 1024));
        write(new File(storage, "Download/new.txt"), 100);
        old(write(new File(storage, "Logs/a.tmp"), 50));
        old(write(new File(storage, "Logs/b.log"), 60));
        old(write(new File(storage, "Logs/empty.dat"), 0));
    }

    @After
    public void tearDown() {
        if (manager != null) {
            manager.unregister();
        }
        AnalysisManager.getInstance().cancel();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static File write(File f, long size) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
            if (size > 0) {
                raf.write('x');
            }
        }
        return f;
    }

    private static File old(File f) {
        f.setLastModified(System.currentTimeMillis() - 30 * DAY);
        return f;
    }

    private void index() throws Exception {
        IndexTestSupport.scan(storage.getPath() + "/");
    }

    /** Starts the cards' load for a path and runs the main looper until "all loaded" fires. */
    private void loadCards(String path) throws Exception {
        manager = new CardDataManager(path, new CardDataManager.CardDataCallback() {
            @Override
            public void onLoaded(String p) {
                allLoaded.set(true);
            }

            @Override
            public void onCardLoaded(String p, int cardKey, BaseCard card) {
                cards.put(cardKey, card);
            }
        });
        manager.loadCards();
        manager.startLoad();
        long deadline = System.currentTimeMillis() + 60_000;
        while (!allLoaded.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<String> paths(List<FileEntry> entries) {
        List<String> result = new ArrayList<>();
        for (FileEntry e : entries) {
            result.add(new File(e.getPath()).getName());
        }
        return result;
    }

    @Test
    public void cardsFillFromStorageAndAllLoadedFires() throws Exception {
        old(write(new File(storage, "Temp/ImageCache/c.bin"), 700));
        index();
        loadCards("/");

        assertTrue("all types reported: " + cards.keySet(), allLoaded.get());
        FileCard large = (FileCard) cards.get(1);
        assertEquals(Collections.singletonList("big.mp4"), paths(large.files));
        assertEquals(1, large.fileCount);
        FileCard recent = (FileCard) cards.get(2);
        assertEquals(Collections.singletonList("new.txt"), paths(recent.files));
        assertEquals(1, recent.fileCount);
        CategorySummary redundant = (CategorySummary) cards.get(3);
        assertEquals(3, redundant.fileCount);
        // The media split on the same card: the video is all but the whole of the indexed media.
        assertTrue(redundant.getPercentages().toString(), redundant.getPercentages().get(2) > 99f);
        FileCard tree = (FileCard) cards.get(6);
        assertTrue(paths(tree.files).containsAll(Arrays.asList("Movies", "Download", "Logs")));
        // Children of a folder on demand.
        assertTrue(paths(AnalysisManager.getInstance().getChildren(storage.getPath() + "/Logs/"))
                .containsAll(Arrays.asList("a.tmp", "b.log", "empty.dat")));
        // Card 14: the suspected cache folder's size.
        assertEquals(700, ((SizeCard) cards.get(14)).totalSize);
        for (int key : new int[]{14, 17, 18}) {
            assertTrue("card " + key, cards.get(key).isLoaded());
        }
    }

    /** Card 3 counts every .tmp and .log file, not only the first five the preview shows. */
    @Test
    public void redundantCountCoversEveryMatch() throws Exception {
        for (int i = 0; i < 6; i++) {
            write(new File(storage, "Logs/r" + i + ".log"), 60);
        }
        index();
        loadCards("/");

        // a.tmp, b.log, the six r*.log and the empty file empty.dat.
        assertEquals(9, ((CategorySummary) cards.get(3)).fileCount);
    }

    /** Card 17: rule folders of installed apps that exist, largest first; rows of a missing storage are skipped. */
    @Test
    public void garbageFoldersOfInstalledAppsBySize() throws Exception {
        write(new File(storage, "small/cache/x.bin"), 1000);
        write(new File(storage, "large/cache/y.bin"), 5000);
        List<GarbageFolderData> rows = new ArrayList<>();
        rows.add(rule(0, "/small/cache", "com.example.small"));
        rows.add(rule(0, "/large/cache", "com.example.large"));
        rows.add(rule(1, "/small/cache", "com.example.small"));
        rows.add(rule(0, "/gone/cache", "com.example.large"));
        ModelDao.save(rows);
        for (String pkg : new String[]{"com.example.small", "com.example.large"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        index();
        loadCards("/");

        List<GarbageCard.GarbageFolder> folders = AnalysisManager.getInstance().getCategories();
        assertEquals(2, folders.size());
        assertEquals("com.example.large", folders.get(0).packageName);
        assertEquals(5000, folders.get(0).size);
        assertEquals("com.example.small", folders.get(1).packageName);
        assertEquals(1, folders.get(1).getFiles().size());
    }

    /** Card 15: with usage access, installed apps by last use; an app with no use at all is never used. */
    @Test
    public void rarelyUsedAppsByLastUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        for (String pkg : new String[]{"com.example.old", "com.example.never"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.old")
                        .setFirstTimeStamp(now - 100 * DAY).setLastTimeStamp(now - DAY)
                        .setLastTimeUsed(now - 20 * DAY).setTotalTimeInForeground(60_000).build());
        index();
        loadCards("/");

        Map<String, List<FileEntry>> groups = AnalysisManager.getInstance().getDuplicateGroups("/").getGroups();
        assertEquals(Collections.singletonList("com.example.old"), packages(groups.get("2Weeks_Unused")));
        assertTrue(packages(groups.get("Never_Used")).contains("com.example.never"));
        assertFalse(packages(groups.get("Never_Used")).contains("com.example.old"));
        assertTrue(cards.get(15).isLoaded());
        // The analysis leaves the storage as it found it: only a backup makes the backup folder.
        assertFalse(new File(storage, "backups").exists());
    }

    private static List<String> packages(List<FileEntry> entries) {
        List<String> result = new ArrayList<>();
        for (FileEntry e : entries) {
            result.add(((AppFileEntry) e).getPackageName());
        }
        return result;
    }

    private static GarbageFolderData rule(int storage, String folder, String pkg) {
        GarbageFolderData d = new GarbageFolderData();
        d.setStorageType(storage);
        d.setFolderPath(folder);
        d.setComment("cache");
        d.setVersion(1);
        d.setPackageName(pkg);
        return d;
    }

    @Test
    public void deletedFilesLeaveTheResults() throws Exception {
        assertTrue(new File(storage, "Empty1").mkdir());
        assertTrue(new File(storage, "Empty2").mkdir());
        index();
        loadCards("/");
        AnalysisManager am = AnalysisManager.getInstance();
        assertEquals(2, am.getRedundantFiles("/").getFolderAmount());
        List<FileEntry> empty1 = new ArrayList<>();
        for (FileEntry e : am.getRedundantFiles("/").getGroups().get("emptyfolder://")) {
            if (new File(e.getPath()).getName().equals("Empty1")) {
                empty1.add(e);
            }
        }
        assertTrue(new File(storage, "Empty1").delete());
        am.notifyFilesDeleted(empty1, null);
        assertEquals(1, am.getRedundantFiles("/").getFolderAmount());

        List<FileEntry> deleted = new ArrayList<>(am.getLargeFiles("/", 3).getCollection());
        assertEquals(1, deleted.size());
        assertTrue(big.delete());

        am.notifyFilesDeleted(deleted, null);

        AnalysisResult large = am.getLargeFiles("/", 3);
        assertEquals(0, large.getFileAmount());
        assertTrue(large.getCollection().isEmpty());
        assertTrue(am.getBigFiles("/").getCollection().isEmpty());
        // The folder tree takes its size off in the background.
        long deadline = System.currentTimeMillis() + 20_000;
        while (moviesSize(am) > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(0, moviesSize(am));
    }

    private long moviesSize(AnalysisManager am) {
        for (FileEntry e : am.getChildren(storage.getPath() + "/")) {
            if (new File(e.getPath()).getName().equals("Movies")) {
                return ((EngineFolderEntry) e).getSize();
            }
        }
        return -1;
    }

    /**
     * Progress carries the path the caller asked for, even where normalizing changes it; after
     * cancel() the results are gone and the scan's late reports reach nobody.
     */
    @Test
    public void progressCarriesCallersPathAndCancelStops() throws Exception {
        index();
        String path = storage.getPath() + "/";
        loadCards(path);
        assertTrue("cards of a volume path load", allLoaded.get());
        assertNotNull(cards.get(1));

        final List<Integer> late = new CopyOnWriteArrayList<>();
        AnalysisManager am = AnalysisManager.getInstance();
        AnalysisManager.AnalysisListener listener = new AnalysisManager.AnalysisListener() {
            @Override
            public void onProgress(String schema, int type, boolean finished) {
                late.add(type);
            }
        };
        am.startAnalysis(path, null);
        am.cancel();
        am.addListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        am.removeListener(listener);

        assertSame(AnalysisResult.EMPTY, am.getLargeFiles(path, 3));
        assertTrue(am.getCategories().isEmpty());
        assertTrue(late.isEmpty());
    }

    /**
     * Without a valid root the tree still reports both of its types, and readers do not block,
     * nor do they after a cancel.
     */
    @Test(timeout = 20_000)
    public void diskScanWithoutRootReportsAndDoesNotBlock() throws Exception {
        final List<Integer> types = new ArrayList<>();
        new DiskScanner("/", new AnalysisManager.AnalysisListener() {
            @Override
            public void onProgress(String schema, int type, boolean finished) {
                types.add(type);
            }
        }).startScan(Collections.singletonList(new File(storage, "missing").getPath()));
        assertTrue(types.containsAll(Arrays.asList(14, 6)));

        DiskScanner quiet = new DiskScanner("/", null);
        quiet.startScan(Collections.<String>emptyList());
        assertTrue(quiet.collectResults().getCollection().isEmpty());

        // A scan cancelled before it ends: its readers, on their own thread here, return too.
        final DiskScanner cancelled = new DiskScanner("/", null);
        cancelled.startScan(Collections.singletonList(storage.getPath()));
        cancelled.cancel();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                cancelled.collectResults();
                cancelled.getEntry(storage.getPath());
            }
        });
        reader.setDaemon(true);
        reader.start();
        reader.join(10_000);
        assertFalse(reader.isAlive());
    }

    /** An app scan interrupted by cancel() ends with an empty report instead of failing. */
    @Test
    public void interruptedAppScanGivesEmptyReport() {
        GroupedAnalysisResult report;
        Thread.currentThread().interrupt();
        try {
            report = new AppFrequencyAnalyzer("app://", null).analyzeNow();
        } finally {
            Thread.interrupted();
        }
        assertEquals(0, report.getFolderAmount());
    }

    /** A package-size request that is never answered does not hold the app scan forever. */
    @Test(timeout = 60_000)
    public void packageSizeWaitEndsWithoutAnswer() throws Exception {
        final AnalysisApplication app = AnalysisApplication.getInstance();
        final Map<String, Long> sizes = new ConcurrentHashMap<>();
        // The answer is posted to the main looper, which nothing runs here.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                UsageStatsLoader.fillPackageSizes(app, Collections.singletonList(app.getPackageName()), sizes);
            }
        });
        t.start();
        t.join(30_000);
        assertFalse(t.isAlive());
    }

    /** An interrupted per-category query gives zero counts for that category instead of failing. */
    @Test(timeout = 60_000)
    public void interruptedCategoryQueryGivesZeroCounts() throws Exception {
        index();
        final FileStatistics stats = new FileStatistics("/", null);
        final FileDbHelper db = FileDbHelper.getInstance();
        final Thread caller = Thread.currentThread();
        final CountDownLatch locked = new CountDownLatch(1);
        final AtomicBoolean started = new AtomicBoolean();
        final AtomicBoolean returned = new AtomicBoolean();
        // Holds the index while the caller's first wait is interrupted, and lets the queries run
        // once the caller waits again (or has returned).
        Thread holder = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (db) {
                    locked.countDown();
                    while (!returned.get() && !(started.get() && !caller.isInterrupted()
                            && caller.getState() == Thread.State.WAITING)) {
                        Thread.yield();
                    }
                }
            }
        });
        holder.start();
        locked.await();
        caller.interrupt();
        started.set(true);
        Map<Integer, AnalysisResult> result;
        try {
            result = stats.getCategoryStats("/");
        } finally {
            returned.set(true);
            Thread.interrupted();
        }
        holder.join();
        stats.cancel();

        assertEquals(3, result.size());
        assertTrue(result.get(1).getFileAmount() + result.get(2).getFileAmount() <= 1);
    }
}
