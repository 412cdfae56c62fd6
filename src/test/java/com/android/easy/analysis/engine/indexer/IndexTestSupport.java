package com.android.easy.analysis.engine.indexer;

import android.database.Cursor;
import android.os.Environment;

import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.engine.indexer.database.FlusherExecutor;
import com.android.easy.analysis.engine.indexer.monitor.Synchronizer;
import com.android.easy.analysis.engine.indexer.scanner.FileScanner;
import com.android.easy.analysis.engine.indexer.scanner.ScanListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * For the file-index tests: a temporary external storage, a file.db of its own, the full scan,
 * and waiting for the flusher thread.
 */
public final class IndexTestSupport {
    public static final String[] FILE_TABLES =
            {"image", "audio", "video", "text", "zip", "apk", "encrypt", "generic"};

    private IndexTestSupport() {
    }

    /**
     * Makes dir the external storage and gives the process-wide index a database of this test's
     * app (or the given helper), with every table empty.
     */
    public static void useStorage(File dir, FileDbHelper helper) throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setStatic(LocalPathUtils.class, "storageRoots", null);
        setStatic(LocalPathUtils.class, "cameraDirs", null);
        setStatic(MediaFileIndexer.class, "instance", null);
        if (helper == null) {
            Constructor<FileDbHelper> c =
                    FileDbHelper.class.getDeclaredConstructor(android.content.Context.class);
            c.setAccessible(true);
            helper = c.newInstance(RuntimeEnvironment.getApplication());
        }
        setStatic(FileDbHelper.class, "instance", helper);
        Class<?> cached = Class.forName(
                "com.android.easy.analysis.engine.indexer.database.CachedDirectoryIndexer");
        Class<?> cache = Class.forName("com.android.easy.analysis.engine.util.BoundedCache");
        setStatic(cached, "cache", cache.getConstructor(int.class).newInstance(512));
        helper.deleteRows("directory", null);
        for (String table : FILE_TABLES) {
            helper.deleteRows(table, null);
        }
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Object field(Object owner, String name) throws Exception {
        Class<?> cls = owner.getClass();
        while (cls != null) {
            try {
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static File write(File f, long size, long lastModified) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        f.setLastModified(lastModified);
        return f;
    }

    /** Runs the full scan of the roots and returns when file.db holds it. */
    public static void scan(String... roots) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        new FileScanner(new ScanListener() {
            @Override
            public void onScanFinish(int rows) {
                done.countDown();
            }

            @Override
            public void onScanStart(int version) {
            }
        }).scan(roots);
        assertTrue(done.await(0, TimeUnit.SECONDS));
        awaitFlusher();
    }

    /** Waits until the flusher thread has run everything queued so far. */
    public static void awaitFlusher() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        FlusherExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue("flusher idle", latch.await(30, TimeUnit.SECONDS));
    }

    /** Waits until the monitor's Synchronizer worker, then the flusher, ran everything queued. */
    public static void awaitSync() throws Exception {
        ThreadPoolExecutor worker = (ThreadPoolExecutor) field(Synchronizer.getInstance(), "worker");
        worker.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(30, TimeUnit.SECONDS);
        awaitFlusher();
    }

    /** The Synchronizer's database, which lives as long as the process, as every test's index. */
    public static FileDbHelper syncHelper() throws Exception {
        return (FileDbHelper) field(field(Synchronizer.getInstance(), "pathDatabase"), "dbHelper");
    }

    /** One string per row of the query, its columns joined by "|". */
    public static List<String> rows(String sql, String... args) {
        final List<String> rows = new ArrayList<>();
        FileDbHelper.getInstance().rawQuery(new FileDbHelper.CursorCallback() {
            @Override
            public void onFirst(Cursor c) {
            }

            @Override
            public void onRow(Cursor c) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (i > 0) {
                        sb.append('|');
                    }
                    sb.append(c.getString(i));
                }
                rows.add(sb.toString());
            }
        }, sql, args);
        return rows;
    }
}
