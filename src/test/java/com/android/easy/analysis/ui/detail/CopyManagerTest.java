package com.android.easy.analysis.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.android.easy.analysis.engine.indexer.IndexTestSupport;
import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.indexer.monitor.FileMonitorService;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.AppFileEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.FileType;
import com.android.easy.analysis.ui.ButterKnifeClicks;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Backing up an app copies its APK as "label_version.apk" into the backup folder, which is created
 * when missing, and the monitor indexes the copy; a name clash asks and "Rename" keeps both copies.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyManagerTest {
    private Activity activity;
    private AppFileEntry app;
    private File backupDir;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.enable();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File tmp = Files.createTempDirectory("backup").toFile();
        File apk = new File(tmp, "app/base.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[1234]);
        }
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "com.example.notes";
        info.sourceDir = apk.getPath();
        info.nonLocalizedLabel = "Notes";
        app = new AppFileEntry(apk.getPath(), FileType.FILE, "Notes", info);
        app.setLabel("1.0");
        backupDir = new File(tmp, "backups/apps");
    }

    @Test
    public void backupCopiesTheApkAndRenamesOnAClash() throws Exception {
        List<FileEntry> copied = copy();
        assertEquals(1, copied.size());
        File backup = new File(backupDir, "Notes_1.0.apk");
        assertTrue(backup.isFile());
        assertEquals(1234, backup.length());

        // Second time the name is taken: the overwrite dialog asks, Rename keeps both.
        AtomicReference<List<FileEntry>> result = start();
        Dialog prompt = waitForDialogWith(R.id.cbxApplyToAll);
        prompt.findViewById(R.id.bottom_dialog_middle_btn).performClick();
        waitFor(result);
        String[] names = backupDir.list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertEquals("Notes_1.0.apk", names[0]);
        assertTrue(names[1].startsWith("Notes_1.0_") && names[1].endsWith(".apk"));
    }

    @Test
    public void backedUpApkIsInTheIndexRightAfter() throws Exception {
        // A storage the full scan indexed, and the monitor bound as the system binds it.
        File storage = Files.createTempDirectory("sdcard").toFile();
        IndexTestSupport.useStorage(storage, IndexTestSupport.syncHelper());
        String root = storage.getPath() + "/";
        IndexTestSupport.write(new File(root + "Docs/r.txt"), 10, 1000L);
        IndexTestSupport.scan(root);
        Application context = RuntimeEnvironment.getApplication();
        ServiceController<FileMonitorService> monitor =
                Robolectric.buildService(FileMonitorService.class).create();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, FileMonitorService.class),
                monitor.get().onBind(new Intent(context, FileMonitorService.class)));
        // The bind's answer comes on the main looper.
        MediaFileIndexer.getInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        AtomicReference<List<FileEntry>> result = new AtomicReference<>();
        new CopyManager(result::set).startCopy(activity, Collections.<FileEntry>singletonList(app),
                PathUtils2.getBackupPath(root));
        assertEquals(1, waitFor(result).size());
        // The copy writes the backup folder it needs and tells the monitor of its target.
        assertEquals(1234, new File(root + "backups/apps/Notes_1.0.apk").length());
        long end = System.currentTimeMillis() + 10_000;
        while (IndexTestSupport.rows("select name from apkview").isEmpty()
                && System.currentTimeMillis() < end) {
            IndexTestSupport.awaitSync();
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList(root + "backups/apps/Notes_1.0.apk|1234"),
                IndexTestSupport.rows("select path || name, size from apkview"));
        monitor.destroy();
        // Later tests get an indexer of their own, bound to no monitor.
        IndexTestSupport.setStatic(MediaFileIndexer.class, "instance", null);
    }

    private List<FileEntry> copy() throws Exception {
        return waitFor(start());
    }

    private AtomicReference<List<FileEntry>> start() {
        AtomicReference<List<FileEntry>> result = new AtomicReference<>();
        new CopyManager(result::set).startCopy(activity, Collections.<FileEntry>singletonList(app),
                backupDir.getPath() + "/");
        return result;
    }

    private static List<FileEntry> waitFor(AtomicReference<List<FileEntry>> result) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("copy did not finish");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return result.get();
    }

    private static Dialog waitForDialogWith(int id) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no dialog");
            }
            Thread.sleep(20);
        }
    }

}
