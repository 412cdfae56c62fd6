package com.android.easy.analysis.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide;


import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Storage set-up, waiting and view lookups shared by the home-screen tests. */
final class HomeTestSupport {
    private HomeTestSupport() {
    }

    private static File storage;

    /**
     * Makes one folder the device's external storage, with Download/big.bin (3 MB) in it. The
     * folder stays the same for every test: the storage paths are read once per process.
     */
    static File useStorage() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("sdcard").toFile();
        }
        File dir = storage;
        new File(dir, "Download").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Download/big.bin"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(dir, 1000, 400, 400);
        // The storage roots and the file index are process-wide: point them at this storage and
        // this test's app.
        setStatic(LocalPathUtils.class, "storageRoots", null);
        setStatic(LocalPathUtils.class, "cameraDirs", null);
        Constructor<FileDbHelper> helper = FileDbHelper.class.getDeclaredConstructor(Context.class);
        helper.setAccessible(true);
        setStatic(FileDbHelper.class, "instance", helper.newInstance(RuntimeEnvironment.getApplication()));
        setStatic(MediaFileIndexer.class, "instance", null);
        AnalysisManager.getInstance().cancel();
        ButterKnifeClicks.enable();
        return dir;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The singletons outlive a test. */
    static void reset() {
        AnalysisManager.getInstance().cancel();
        CardLoader.currentPath = null;
        UsageAccessGuide.getInstance().clearCallback();
        UsageAccessGuide.getInstance().reset();
    }

    /** Runs the main looper while the background analysis works, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not reached");
    }

    /** The shown view whose text is exactly text, or null. */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The item view of the list row that shows text, scrolling the list through its rows (the
     * storage header fills the screen, the cards follow it); null when no row shows it.
     */
    static View rowOf(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && findText(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Lets the drawer's slide run to its end (the slide moves on while the view draws). */
    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
    }
}
