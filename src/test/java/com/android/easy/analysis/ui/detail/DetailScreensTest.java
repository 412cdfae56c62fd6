package com.android.easy.analysis.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.index.FileStatistics;
import com.android.easy.analysis.engine.analyzer.tree.DiskScanner;
import com.android.easy.analysis.engine.indexer.IndexTestSupport;
import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.ButterKnifeClicks;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.detail.fragments.AnalysisDirListFragment;
import com.android.easy.analysis.ui.detail.fragments.AppCreatedDetailFragment;
import com.android.easy.analysis.ui.detail.fragments.BatteryAppFragment;
import com.android.easy.analysis.ui.detail.fragments.DetailListFragment;
import com.android.easy.analysis.ui.detail.fragments.ExpandableListFragment;
import com.android.easy.analysis.ui.detail.fragments.GroupedDetailFragment;
import com.android.easy.analysis.ui.detail.fragments.SuspectedCacheDirListFragment;
import com.android.easy.analysis.ui.detail.fragments.SuspectedCacheFileListFragment;
import com.android.easy.analysis.ui.view.AdvancedAddressBar;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        ButterKnifeClicks.enable();
        root = Files.createTempDirectory("detail").toFile();
        write(new File(root, "a/a1.txt"), 100);
        write(new File(root, "a/a2.txt"), 200);
        write(new File(root, "b/b1.bin"), 300);
    }

    @After
    public void tearDown() throws Exception {
        setTree(null);
    }

    private static BaseFragment shownFragment(AnalysisResultDetailActivity activity) {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
    }

    @Test
    public void cardKeyPicksTheFragment() throws Exception {
        Object[][] cases = {{1, DetailListFragment.class}, {2, DetailListFragment.class},
                {3, GroupedDetailFragment.class}, {6, AnalysisDirListFragment.class},
                {14, SuspectedCacheFileListFragment.class}, {15, ExpandableListFragment.class},
                {17, AppCreatedDetailFragment.class}, {18, BatteryAppFragment.class}};
        for (Object[] c : cases) {
            int key = (Integer) c[0];
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AnalysisResultDetailActivity.start(host, new DetailParams(17324, key).setTitle("Card " + key)
                    .setKey(root.getPath()));
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(AnalysisResultDetailActivity.class.getName(), started.getComponent().getClassName());
            AnalysisResultDetailActivity detail = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                    started).setup().get();
            BaseFragment fragment = shownFragment(detail);
            assertEquals("key " + key, c[1], fragment.getClass());
            assertEquals(key, fragment.getArguments().getInt("card_key"));
            assertEquals("Card " + key, detail.getSupportActionBar().getTitle().toString());
            if (key <= 2) {
                // The large/new files notice shows while the list loads and goes with the spinner.
                TextView notice = detail.findViewById(R.id.analysis_top_notice_tv);
                assertEquals(detail.getString(key == 1 ? R.string.analysis_result_detail_big_file_notice_text
                        : R.string.analysis_result_detail_new_file_notice_text), notice.getText().toString());
                waitFor(detail, () -> notice.getVisibility() == View.GONE);
            }
        }
    }

    @Test
    public void folderBrowserGoesInAndBackByAddressBarAndBackKey() throws Exception {
        AnalysisResultDetailActivity activity = openFolderBrowser();
        assertEquals(SuspectedCacheDirListFragment.class, shownFragment(activity).getClass());
        assertEquals(list("a", "b"), rowNames(activity));
        assertEquals(list(root.getName()), segments(activity));

        clickRow(activity, "a");
        waitFor(activity, () -> rowNames(activity).equals(list("a1.txt", "a2.txt")));
        assertEquals(list(root.getName(), "a"), segments(activity));

        // A tap on the first segment goes back to the root listing.
        segmentView(activity, 0).performClick();
        waitFor(activity, () -> rowNames(activity).equals(list("a", "b")));
        assertEquals(list(root.getName()), segments(activity));

        clickRow(activity, "b");
        waitFor(activity, () -> rowNames(activity).equals(list("b1.bin")));
        // Back with a selection only clears it.
        Button action = activity.findViewById(R.id.analysis_action_btn);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1000, 0);
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.disk_analysis_detail_action_btn_text), action.getText().toString());
        assertEquals(list("b1.bin"), rowNames(activity));
        activity.onBackPressed();
        waitFor(activity, () -> rowNames(activity).equals(list("a", "b")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void folderBrowserAddressBarNamesEachFolderOnTheWayDown() throws Exception {
        write(new File(root, "x (1)/sub/y.txt"), 10);
        AnalysisResultDetailActivity activity = openFolderBrowser(3);
        clickRow(activity, "x (1)");
        waitFor(activity, () -> rowNames(activity).equals(list("sub")));
        clickRow(activity, "sub");
        waitFor(activity, () -> rowNames(activity).equals(list("y.txt")));
        assertEquals(list(root.getName(), "x (1)", "sub"), segments(activity));
    }

    @Test
    public void folderBrowserRowsShowTheirSizeAgainstTheVolume() throws Exception {
        // A volume of 4 blocks of 4096 bytes: each folder (300 bytes) fills 18 of the bar's 1000.
        ShadowStatFs.registerStats(root, 4, 1, 1);
        AnalysisResultDetailActivity activity = openFolderBrowser();
        for (String name : list("a", "b")) {
            ProgressBar bar = rowView(activity, name).findViewById(R.id.result_item_ratio);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(300 * 1000 / (4 * 4096), bar.getProgress());
        }
    }

    @Test
    public void allFilesCardBrowsesTheScannedTreeByRowAddressBarAndBackKey() throws Exception {
        DiskScanner scanner = new DiskScanner(root.getPath(), null);
        scanner.startScan(Collections.singletonList(root.getPath()));
        setTree(scanner);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalysisResultDetailActivity.start(host, new DetailParams(17324, 6).setTitle("All files").setKey("/"));
        AnalysisResultDetailActivity activity = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(activity, () -> rowNames(activity).equals(list("a", "b")));

        clickRow(activity, "b");
        waitFor(activity, () -> rowNames(activity).equals(list("b1.bin")));
        assertEquals(2, segments(activity).size());
        segmentView(activity, 0).performClick();
        waitFor(activity, () -> rowNames(activity).equals(list("a", "b")));

        clickRow(activity, "a");
        waitFor(activity, () -> rowNames(activity).equals(list("a1.txt", "a2.txt")));
        activity.onBackPressed();
        waitFor(activity, () -> rowNames(activity).equals(list("a", "b")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void selectAllNoneAndDeleteRemovesFilesRowsAndReportsTheResult() throws Exception {
        AnalysisResultDetailActivity activity = openFolderBrowser();
        clickRow(activity, "a");
        waitFor(activity, () -> rowNames(activity).equals(list("a1.txt", "a2.txt")));
        Button action = activity.findViewById(R.id.analysis_action_btn);
        assertEquals(activity.getString(R.string.disk_analysis_detail_action_btn_text), action.getText().toString());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        idle();
        assertTrue(menu.findItem(1000).isVisible());
        assertFalse(menu.findItem(1001).isVisible());
        menu.performIdentifierAction(1000, 0);
        idle();
        assertTrue(action.getText().toString().startsWith(activity.getString(R.string.disk_analysis_detail_action_btn_text) + "("));
        assertFalse(menu.findItem(1000).isVisible());
        assertTrue(menu.findItem(1001).isVisible());
        menu.performIdentifierAction(1001, 0);
        idle();
        assertEquals(activity.getString(R.string.disk_analysis_detail_action_btn_text), action.getText().toString());

        // The first row's delete is cancelled and counts nothing; then the second row is deleted.
        rowView(activity, "a1.txt").findViewById(R.id.result_item_checkbox).performClick();
        idle();
        action.performClick();
        waitFor(activity, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_left_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_left_btn).performClick();
        idle();
        rowView(activity, "a1.txt").findViewById(R.id.result_item_checkbox).performClick();
        rowView(activity, "a2.txt").findViewById(R.id.result_item_checkbox).performClick();
        idle();
        // Past the action button's one-second tap throttle.
        Thread.sleep(1100);
        action.performClick();
        waitFor(activity, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_right_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_right_btn).performClick();
        // The progress dialog is shown twice over and runs one card animation.
        assertEquals(1, AnimationHandler.getAnimationCount());
        waitFor(activity, () -> rowNames(activity).equals(list("a1.txt")));

        assertFalse(new File(root, "a/a2.txt").exists());
        assertTrue(new File(root, "a/a1.txt").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(14, result.getIntExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 0));
        assertEquals(root.getPath(), result.getStringExtra(AnalysisResultDetailActivity.EXTRA_CARD_PATH));
        assertEquals(200L, result.getLongExtra(AnalysisResultDetailActivity.EXTRA_CLEANED_SIZE, 0));

        // Once its result has shown, Back closes the progress dialog, and no animation of it is
        // left running.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(activity, () -> shadowOf(progress).isCancelable());
        progress.onBackPressed();
        idle();
        assertFalse(progress.isShowing());
        assertEquals(0, AnimationHandler.getAnimationCount());
    }

    @Test
    public void redundantFilesCardListsTheIndexedFilesAndDeletesTheCheckedOne() throws Exception {
        write(new File(root, "Logs/a.tmp"), 50);
        write(new File(root, "Logs/b.log"), 60);
        assertTrue(new File(root, "Empty").mkdir());
        Field indexer = indexRoot();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalysisResultDetailActivity.start(host, new DetailParams(17324, 3).setTitle("Redundant").setKey(root.getPath()));
        AnalysisResultDetailActivity activity = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        try {
            waitFor(activity, () -> rowNames(activity).equals(list("Empty", "a.tmp", "b.log")));

            // A row tap shows the file's properties.
            clickRow(activity, "b.log");
            idle();
            assertEquals("b.log", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.property_name_text))
                    .getText().toString());
            ShadowDialog.getLatestDialog().dismiss();

            // The empty folder's unknown size counts as the 0 B its row shows.
            Button action = activity.findViewById(R.id.analysis_action_btn);
            rowView(activity, "Empty").findViewById(R.id.result_item_checkbox).performClick();
            idle();
            assertTrue(action.getText().toString().endsWith("(" + FileSizeFormatter.format(0) + ")"));
            rowView(activity, "a.tmp").findViewById(R.id.result_item_checkbox).performClick();
            idle();
            assertTrue(action.getText().toString().endsWith("(" + FileSizeFormatter.format(50) + ")"));
            action.performClick();
            waitFor(activity, () -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_right_btn) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_right_btn).performClick();
            waitFor(activity, () -> rowNames(activity).equals(list("b.log")));
            assertFalse(new File(root, "Logs/a.tmp").exists());
            assertFalse(new File(root, "Empty").exists());
            assertTrue(new File(root, "Logs/b.log").exists());
            assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 0));
            // The engine was told: the card's result no longer holds the file.
            List<String> left = new ArrayList<>();
            for (List<FileEntry> group : AnalysisManager.getInstance().getRedundantFiles(root.getPath()).getGroups().values()) {
                for (FileEntry entry : group) {
                    left.add(new File(entry.getPath()).getName());
                }
            }
            assertEquals(list("b.log"), left);
        } finally {
            indexer.set(AnalysisManager.getInstance(), null);
        }
    }

    @Test
    public void cacheCardOpensAFolderAndReloadsWhenItsScreenReportsAChange() throws Exception {
        write(new File(root, "Temp/ImageCache/c.bin"), 700);
        Field indexer = indexRoot();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalysisResultDetailActivity.start(host, new DetailParams(17324, 14).setTitle("Cache").setKey(root.getPath()));
        AnalysisResultDetailActivity activity = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        try {
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            waitFor(activity, () -> childRow(list, "ImageCache") != null);
            // A delete cancelled at its confirmation reports nothing as cleaned.
            childRow(list, "ImageCache").findViewById(R.id.expandable_item_checkbox).performClick();
            idle();
            activity.findViewById(R.id.analysis_action_btn).performClick();
            waitFor(activity, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_left_btn).performClick();
            idle();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            childRow(list, "ImageCache").findViewById(R.id.expandable_item_checkbox).performClick();
            childRow(list, "ImageCache").performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult started =
                    shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(SuspectedCacheDirListActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(4136, started.requestCode);
            assertEquals(new File(root, "Temp/ImageCache").getPath() + "/",
                    started.intent.getStringExtra(AnalysisResultDetailActivity.EXTRA_CARD_PATH));

            // The folder screen emptied it: on its answer the list is read again.
            new File(root, "Temp/ImageCache/c.bin").delete();
            new File(root, "Temp/ImageCache").delete();
            indexRoot();
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
            waitFor(activity, () -> childRow(list, "ImageCache") == null);
        } finally {
            indexer.set(AnalysisManager.getInstance(), null);
        }
    }

    private static View childRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.expandable_item_name);
            if (view != null && name.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Indexes the storage as the engine does and hands the index and the tree to the engine. */
    private Field indexRoot() throws Exception {
        // The index of the storage, as the engine builds it.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setStatic(LocalPathUtils.class, "storageRoots", null);
        Constructor<FileDbHelper> helper = FileDbHelper.class.getDeclaredConstructor(Context.class);
        helper.setAccessible(true);
        setStatic(FileDbHelper.class, "instance", helper.newInstance(RuntimeEnvironment.getApplication()));
        setStatic(MediaFileIndexer.class, "instance", null);
        IndexTestSupport.scan(root.getPath() + "/");
        Field indexer = AnalysisManager.class.getDeclaredField("indexer");
        indexer.setAccessible(true);
        indexer.set(AnalysisManager.getInstance(), new FileStatistics(root.getPath(), null));
        DiskScanner scanner = new DiskScanner(root.getPath(), null);
        scanner.startScan(Collections.singletonList(root.getPath()));
        setTree(scanner);
        return indexer;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private AnalysisResultDetailActivity openFolderBrowser() throws Exception {
        return openFolderBrowser(2);
    }

    private AnalysisResultDetailActivity openFolderBrowser(int rows) throws Exception {
        DiskScanner scanner = new DiskScanner(root.getPath(), null);
        scanner.startScan(Collections.singletonList(root.getPath()));
        setTree(scanner);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SuspectedCacheDirListActivity.start(host, new DetailParams(5, 14).setPath(root.getPath()).setTitle("Cache"), 4136);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(4136, forResult.requestCode);
        Intent started = forResult.intent;
        AnalysisResultDetailActivity activity = (AnalysisResultDetailActivity) Robolectric.buildActivity(
                SuspectedCacheDirListActivity.class, started).setup().get();
        waitFor(activity, () -> rowNames(activity).size() == rows);
        return activity;
    }

    private static void setTree(DiskScanner scanner) throws Exception {
        Field field = AnalysisManager.class.getDeclaredField("fileTree");
        field.setAccessible(true);
        field.set(AnalysisManager.getInstance(), scanner);
    }

    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private static List<String> list(String... names) {
        List<String> result = new ArrayList<>();
        Collections.addAll(result, names);
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work finishes, until the condition holds (10 s at most). */
    public static void waitFor(Activity activity, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout(activity);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static List<String> rowNames(Activity activity) {
        layout(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.result_item_name);
            names.add(name.getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    private static View rowView(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.result_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void clickRow(Activity activity, String name) {
        rowView(activity, name).performClick();
    }

    private static List<String> segments(Activity activity) {
        AdvancedAddressBar bar = activity.findViewById(R.id.address_bar);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                result.add(((TextView) bar.getChildAt(i)).getText().toString());
            }
        }
        return result;
    }

    private static View segmentView(Activity activity, int index) {
        AdvancedAddressBar bar = activity.findViewById(R.id.address_bar);
        int n = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && n++ == index) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no segment " + index);
    }

}
