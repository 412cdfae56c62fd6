package com.android.easy.analysis.garbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.easy.analysis.db.ModelDao;
import com.android.easy.analysis.db.garbagefolder.GarbageFolderData;
import com.android.easy.analysis.engine.util.PathManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import garbageservice.GarbageRulesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The daily rules update against the local rules server: rows newer than the stored version are
 * imported into r_folders until the server has nothing newer.
 */
@RunWith(RobolectricTestRunner.class)
public class GarbageFolderUpdaterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GarbageRulesServer server;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GarbageFolderUpdater.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("garbage.url");
    }

    private void serve(String... rows) throws Exception {
        File rules = tmp.newFile("rules.txt");
        Files.write(rules.toPath(), String.join("\n", rows).getBytes(StandardCharsets.UTF_8));
        server = new GarbageRulesServer(0, rules);
        server.start();
        System.setProperty("garbage.url", "http://127.0.0.1:" + server.getPort() + "/console/service/garbage/");
    }

    private static String row(int storage, String folder, int version, String pkg) {
        return "{\"storage\":" + storage + ",\"folder\":\"" + folder + "\",\"comment\":\"c\",\"version\":" + version
                + ",\"selection\":1,\"source\":0,\"package\":\"" + pkg + "\"}";
    }

    @Test
    public void updateImportsNewerRulesAndReportsDone() throws Exception {
        serve(row(0, "/a/cache", 1, "com.example.a"), row(0, "/b/cache", 2, "com.example.b"),
                row(1, "/a/cache", 2, "com.example.a"));
        final CountDownLatch done = new CountDownLatch(1);
        GarbageFolderUpdater.getInstance().updateGarbageFolders(new GarbageFolderUpdater.UpdateCallback() {
            @Override
            public void onDone() {
                done.countDown();
            }
        });

        assertTrue("the update reports done", done.await(30, TimeUnit.SECONDS));
        List<GarbageFolderData> rows = ModelDao.query(GarbageFolderData.class);
        assertEquals(3, rows.size());
        assertEquals(2, GarbageFolderUpdater.getLatestVersion());
    }

    /** A batch whose rows are all stored already ends the rounds instead of asking for it again. */
    @Test
    public void batchWithNothingNewEndsTheUpdate() throws Exception {
        GarbageFolderData stored = new GarbageFolderData();
        stored.setStorageType(0);
        stored.setFolderPath("/a/cache");
        stored.setComment("c");
        stored.setVersion(1);
        stored.setPackageName("com.example.a");
        ModelDao.save(new ArrayList<>(Collections.singletonList(stored)));
        serve(row(0, "/a/cache", 5, "com.example.a"));

        GarbageFolderUpdater.getInstance().updateGarbageFolders(null);

        long deadline = System.currentTimeMillis() + 30_000;
        while (PathManager.getInstance().getLastGarbageUpdateTime() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue("the update finished", PathManager.getInstance().getLastGarbageUpdateTime() > 0);
        assertEquals(1, ModelDao.query(GarbageFolderData.class).size());
    }
}
