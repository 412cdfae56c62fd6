package com.android.easy.analysis.ui.detail.fragments;

import static com.android.easy.analysis.ui.detail.DetailScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.db.garbagefolder.GarbageFolderData;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.app.GarbageAnalyzer;
import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.ui.ButterKnifeClicks;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.android.easy.analysis.ui.detail.AppCreateFileDirListActivity;
import com.android.easy.analysis.ui.detail.DetailParams;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The folders one app created (card 16): deleting a checked folder removes it from disk and from
 * the list, and tells the caller; the app list (card 17) reloads on that answer and passes it on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCreatedDirListFragmentTest {

    @After
    public void tearDown() throws Exception {
        setField(AnalysisManager.getInstance(), "categoryAnalyzer", null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deleteRemovesTheCheckedFolderAndItsRow() throws Exception {
        String primary = PathUtils.getPrimaryStoragePath();
        File keep = new File(primary, "junk_a");
        File delete = new File(primary, "junk_b");
        keep.mkdirs();
        new File(keep, "x.tmp").createNewFile();
        delete.mkdirs();
        GarbageCard.GarbageFolder folder = new GarbageCard.GarbageFolder();
        folder.packageName = "com.example.maker";
        folder.addFile(folderData("/junk_a", 100));
        folder.addFile(folderData("/junk_b", 200));
        GarbageAnalyzer analyzer = new GarbageAnalyzer("garbage", null);
        ((List<GarbageCard.GarbageFolder>) getField(analyzer, "results")).add(folder);
        setField(AnalysisManager.getInstance(), "categoryAnalyzer", analyzer);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppCreateFileDirListActivity.start(host, new DetailParams(17324, 16).setTitle("Maker"), "com.example.maker");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(4137, started.requestCode);
        AnalysisResultDetailActivity activity = Robolectric.buildActivity(AppCreateFileDirListActivity.class,
                started.intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // One group, expanded, with both folders.
        waitFor(activity, () -> list.getChildCount() == 3);

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.expandable_item_checkbox).performClick();
        Button action = activity.findViewById(R.id.analysis_action_btn);
        assertTrue(action.getText().toString().contains("("));
        // A delete cancelled at its confirmation reports nothing as cleaned.
        action.performClick();
        waitFor(activity, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ButterKnifeClicks.enable();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_left_btn).performClick();
        waitFor(activity, () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        ButterKnifeClicks.enable();
        action.performClick();
        waitFor(activity, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ButterKnifeClicks.enable();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_right_btn).performClick();
        waitFor(activity, () -> list.getChildCount() == 2);

        assertFalse(delete.exists());
        assertTrue(keep.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(16, result.getIntExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 0));
        assertEquals(200L, result.getLongExtra(AnalysisResultDetailActivity.EXTRA_CLEANED_SIZE, 0));
        // The button is back to its empty state.
        assertEquals(activity.getString(R.string.disk_analysis_detail_action_btn_text), action.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPackageTapOpensItsFoldersAndTheirResultReloadsTheListAndReportsUp() throws Exception {
        GarbageAnalyzer analyzer = new GarbageAnalyzer("garbage", null);
        GarbageCard.GarbageFolder maker = new GarbageCard.GarbageFolder();
        maker.packageName = "com.example.maker";
        maker.addFile(folderData("/junk_a", 100));
        ((List<GarbageCard.GarbageFolder>) getField(analyzer, "results")).add(maker);
        setField(AnalysisManager.getInstance(), "categoryAnalyzer", analyzer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisResultDetailActivity.class)
                .putExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 17)
                .putExtra(AnalysisResultDetailActivity.EXTRA_CARD_PATH, "/");
        AnalysisResultDetailActivity activity = Robolectric.buildActivity(AnalysisResultDetailActivity.class,
                intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(activity, () -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppCreateFileDirListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4137, started.requestCode);
        assertEquals("com.example.maker", started.intent.getStringExtra(AppCreateFileDirListActivity.EXTRA_PACKAGE_NAME));

        // The folders screen deleted something: the list is read again and the home card told.
        GarbageCard.GarbageFolder other = new GarbageCard.GarbageFolder();
        other.packageName = "com.example.other";
        other.addFile(folderData("/junk_c", 300));
        GarbageAnalyzer after = new GarbageAnalyzer("garbage", null);
        ((List<GarbageCard.GarbageFolder>) getField(after, "results")).add(maker);
        ((List<GarbageCard.GarbageFolder>) getField(after, "results")).add(other);
        setField(AnalysisManager.getInstance(), "categoryAnalyzer", after);
        Intent result = new Intent().putExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 16)
                .putExtra(AnalysisResultDetailActivity.EXTRA_CLEANED_SIZE, 100L);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor(activity, () -> list.getChildCount() == 2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(17, shadowOf(activity).getResultIntent().getIntExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 0));
        assertEquals("/", shadowOf(activity).getResultIntent().getStringExtra(AnalysisResultDetailActivity.EXTRA_CARD_PATH));
    }

    private static GarbageFolderData folderData(String folderPath, long size) {
        GarbageFolderData data = new GarbageFolderData();
        data.setStorageType(0);
        data.setFolderPath(folderPath);
        data.setComment("Cache");
        data.setPackageName("com.example.maker");
        data.setTimestamp(size);
        return data;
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
}
