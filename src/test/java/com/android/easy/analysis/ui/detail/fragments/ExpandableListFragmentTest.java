package com.android.easy.analysis.ui.detail.fragments;

import static com.android.easy.analysis.ui.detail.DetailScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.app.AppFrequencyAnalyzer;
import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.filesystem.AppFileEntry;
import com.android.easy.analysis.filesystem.AppFileWrapper;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.FileType;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Rarely used apps (card 15): the groups come expanded, and after the uninstall prompts only the
 * apps really gone leave the list, whatever their place in the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandableListFragmentTest {

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        setField(AnalysisManager.getInstance(), "appAnalyzer", null);
    }

    @Test
    public void uninstallDropsOnlyTheAppsThatAreGone() throws Exception {
        // "Kept" stays installed (the user cancels its prompt), "Gone" is uninstalled.
        ApplicationInfo kept = app("com.example.kept", "Kept");
        ApplicationInfo gone = app("com.example.gone", "Gone");
        PackageInfo keptPackage = new PackageInfo();
        keptPackage.packageName = kept.packageName;
        keptPackage.applicationInfo = kept;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(keptPackage);
        seedNeverUsed(kept, gone);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisResultDetailActivity.class);
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 15);
        ActivityController<AnalysisResultDetailActivity> controller =
                Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent).setup();
        AnalysisResultDetailActivity activity = controller.get();
        // The group is expanded: its header and both apps are rows.
        waitFor(activity, () -> names(activity).equals(Arrays.asList("Gone", "Kept")));

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The group's info link (it opens the group's explanation) shows something to tap.
        TextView info = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expandable_group_subtitle);
        assertTrue(info.isShown() && info.getText().length() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expandable_group_checkbox).performClick();
        TextView uninstall = activity.findViewById(R.id.analysis_action_btn_uninstall);
        waitFor(activity, () -> uninstall.getText().toString().contains("2"));
        uninstall.performClick();
        List<String> prompts = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_DELETE, next.getAction());
            prompts.add(next.getData().getSchemeSpecificPart());
        }
        assertEquals(2, prompts.size());
        assertTrue(prompts.contains("com.example.gone"));

        // Back from the prompts.
        controller.pause().resume();
        waitFor(activity, () -> names(activity).equals(Arrays.asList("Kept")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void listLoadedWhileStoppedShowsOnReturn() throws Exception {
        seedNeverUsed(app("com.example.one", "One"));
        // The list loads only when the test says so.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisResultDetailActivity.class);
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 15);
        ActivityController<AnalysisResultDetailActivity> controller =
                Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent).setup();
        controller.pause().stop();
        for (Runnable load : new ArrayList<>(loads)) {
            load.run();
        }
        shadowOf(Looper.getMainLooper()).idle();

        controller.restart().start().resume();
        AnalysisResultDetailActivity activity = controller.get();
        waitFor(activity, () -> names(activity).equals(Arrays.asList("One")));
    }

    @Test
    public void backupCopiesTheCheckedApkAndTheRowShowsItsBadge() throws Exception {
        ApplicationInfo notes = app("com.example.notes", "Notes");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(notes.sourceDir)) {
            out.write(new byte[300]);
        }
        seedNeverUsed(notes);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisResultDetailActivity.class);
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 15);
        AnalysisResultDetailActivity activity = Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent)
                .setup().get();
        waitFor(activity, () -> names(activity).equals(Arrays.asList("Notes")));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        View badge = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.expandable_item_badge);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.expandable_item_checkbox).performClick();
        activity.findViewById(R.id.analysis_action_btn_backup).performClick();
        waitFor(activity, () -> list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.expandable_item_badge).getVisibility() == View.VISIBLE);
        String[] backups = new File(PathManager.getInstance().getPath()).list();
        assertEquals(1, backups.length);
        assertTrue(backups[0], backups[0].startsWith("Notes_") && backups[0].endsWith(".apk"));
    }

    private static ApplicationInfo app(String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.sourceDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk").getPath();
        return info;
    }

    @SuppressWarnings("unchecked")
    private static void seedNeverUsed(ApplicationInfo... apps) throws Exception {
        AppFrequencyAnalyzer analyzer = new AppFrequencyAnalyzer("app://", null);
        setField(analyzer, "loadLatch", new CountDownLatch(0));
        List<FileEntry> neverUsed = new ArrayList<>();
        for (ApplicationInfo info : apps) {
            AppFileEntry entry = new AppFileEntry(info.sourceDir, FileType.FILE, info.nonLocalizedLabel.toString(), info);
            neverUsed.add(new AppFileWrapper(entry, 100, 0, null));
        }
        ((Map<String, List<FileEntry>>) getField(analyzer, "buckets")).put("Never_Used", neverUsed);
        setField(AnalysisManager.getInstance(), "appAnalyzer", analyzer);
    }

    private static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static List<String> names(AnalysisResultDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.expandable_item_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        names.sort(null);
        return names;
    }
}
