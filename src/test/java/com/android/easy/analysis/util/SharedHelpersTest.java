package com.android.easy.analysis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static class Folder {
        final String name;
        final long total;

        Folder(String name, long total) {
            this.name = name;
            this.total = total;
        }
    }

    @Test
    public void sortUsesTheNamedFieldAndLeavesTheListForAnUnknownOne() {
        List<Folder> list = new ArrayList<>(Arrays.asList(new Folder("a", 5), new Folder("b", 20), new Folder("c", 1)));
        SortUtils.sort(list, "total", false);
        assertEquals("b", list.get(0).name);
        assertEquals("c", list.get(2).name);
        SortUtils.sort(list, "nothing", true);
        assertEquals("b", list.get(0).name);
    }

    /**
     * The redundant-files card offers its clean only for a path in the store: the analysis scopes
     * from the start, and a path added after a clean.
     */
    @Test
    public void cleanablePathsAreTheScopesAndTheAddedOnes() throws Exception {
        File storage = tmp.newFolder("volume");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        assertTrue(PathListStore.contains("/"));
        assertTrue(PathListStore.contains(storage.getPath()));
        assertFalse(PathListStore.contains(storage.getPath() + "/DCIM"));
        PathListStore.addPath(storage.getPath() + "/DCIM");
        assertTrue(PathListStore.contains(storage.getPath() + "/DCIM"));
    }

    @Test
    public void taskRunnerRunsEveryTask() throws Exception {
        final CountDownLatch latch = new CountDownLatch(30);
        for (int i = 0; i < 30; i++) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            });
        }
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /**
     * "Open" in the property dialog: a viewer gets a content uri it may read, with the file's type.
     */
    @Test
    public void openFileGivesTheViewerAReadableContentUri() throws Exception {
        File storage = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(storage, "DCIM/a.jpg");
        assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppRunner.a(activity, photo.getPath(), photo.getPath());

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("image/jpeg", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * The garbage-rule update saves the body to a file and goes on only from onComplete; a failed
     * request must end in onError alone.
     */
    @Test
    public void downloaderSavesTheBodyOrReportsTheError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "rules".getBytes(StandardCharsets.UTF_8);
                int code = exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404;
                exchange.sendResponseHeaders(code, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File ok = new File(tmp.getRoot(), "ok.tmp");
            Recorder okRecorder = download(base + "/ok", ok);
            assertEquals("start complete", okRecorder.events.toString().trim());
            assertEquals("rules", new String(Files.readAllBytes(ok.toPath()), StandardCharsets.UTF_8));

            Recorder failed = download(base + "/missing", new File(tmp.getRoot(), "missing.tmp"));
            assertEquals("start error", failed.events.toString().trim());
            assertNull(failed.completedTag);
        } finally {
            server.stop(0);
        }
    }

    private static Recorder download(String url, File target) throws InterruptedException {
        Recorder recorder = new Recorder();
        HttpDownloader downloader = new HttpDownloader(url);
        downloader.setSavePath(target.getPath());
        downloader.setListener(recorder);
        downloader.start();
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        return recorder;
    }

    static class Recorder implements HttpDownloader.Listener {
        final StringBuffer events = new StringBuffer();
        final CountDownLatch done = new CountDownLatch(1);
        Object completedTag;

        @Override
        public void onStart(Object tag) {
            events.append("start ");
        }

        @Override
        public void onProgress(Object tag, long current, long total) {
        }

        @Override
        public void onError(Object tag, Throwable cause) {
            events.append("error ");
            done.countDown();
        }

        @Override
        public void onComplete(Object tag) {
            completedTag = tag;
            events.append("complete ");
            done.countDown();
        }
    }
}
