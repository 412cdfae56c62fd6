package com.android.easy.analysis.ui;

import static com.android.easy.analysis.ui.HomeTestSupport.findText;
import static com.android.easy.analysis.ui.HomeTestSupport.rowOf;
import static com.android.easy.analysis.ui.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.engine.indexer.IndexTestSupport;
import com.android.easy.analysis.photosliming.PhotoListActivity;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AnalysisActivityTest {
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = HomeTestSupport.useStorage();
    }

    @After
    public void tearDown() {
        HomeTestSupport.reset();
    }

    /** Builds the home screen and waits until the "All files" card lists the Download folder. */
    private AnalysisActivity startHome() throws InterruptedException {
        AnalysisActivity home = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitFor(() -> rowOf(list, "Download") != null);
        return home;
    }

    @Test
    public void homeShowsTheStorageHeaderAndTheCardsFillIn() throws Exception {
        AnalysisActivity home = startHome();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        assertNotNull(findText(rowOf(list, "All files"), "3 MB"));
        assertNotNull(rowOf(list, "Redundant files"));
        assertFalse(((android.widget.TextView) home.findViewById(R.id.tv_used)).getText().toString().isEmpty());
        assertEquals("/", CardLoader.currentPath);

        // The first screen is the coloured storage header: its block fills the list's height.
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(list.getHeight(), home.findViewById(R.id.device_block_view).getHeight());
    }

    @Test
    public void drawerRatesOpensAboutAndBackClosesItFirst() throws Exception {
        AnalysisActivity home = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.home_menu).performClick();
        HomeTestSupport.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        home.onBackPressed();
        HomeTestSupport.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        ListView items = home.findViewById(R.id.drawer_list);
        items.performItemClick(items.getChildAt(0), 0, 0);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:com.storage.space.es.diskanalyzer", market.getDataString());

        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutOpensThePrivacyPageOnlineAndTheErrorDialogOffline() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_privacy).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        WebView web = page.findViewById(R.id.privacy);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("privacyStatement"));
        assertEquals(page.getString(R.string.navigation_privacy_statement),
                ((TextView) page.findViewById(R.id.tv_act_title)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        about.findViewById(R.id.about_privacy).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cardTapsOpenTheirScreensAndAResultRefreshesTheCard() throws Exception {
        AnalysisActivity home = startHome();
        RecyclerView list = home.findViewById(R.id.recyclerview);

        rowOf(list, "Photo compression").performClick();
        assertEquals(PhotoListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        rowOf(list, "All files").performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(AnalysisResultDetailActivity.class.getName(), detail.getComponent().getClassName());

        Intent result = new Intent().putExtra("analysis_result_card_key", 6)
                .putExtra("analysis_result_card_path", "/").putExtra("analysis_result_cleaned_size", 5L);
        shadowOf(home).receiveResult(detail, Activity.RESULT_OK, result);
        BaseCard allFiles = null;
        for (BaseCard card : home.cardLoader.dataManager.getCards()) {
            if (card.getCardKey() == 6) {
                allFiles = card;
            }
        }
        BaseCard card6 = allFiles;
        waitFor(() -> card6.getBundle() != null);
        assertEquals(5L, card6.getBundle().getLong("analysis_result_cleaned_size"));
    }

    @Test
    public void aResultForNoKnownCardOrWithoutExtrasIsDropped() throws Exception {
        AnalysisActivity home = startHome();
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            home.cardLoader.loadCardAsync("/", 999, new Intent());
            home.cardLoader.loadCardAsync("/", 6, null);
            // A loader that has not loaded yet has no cards to refresh.
            new CardLoader(home, new RecyclerView(home), true).loadCardAsync("/", 6, new Intent());
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof CardQueryThread));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aVolumeRowOpensItsScreenAndClosingItKeepsTheHomeAnalysis() throws Exception {
        ActivityController<AnalysisActivity> homeController = Robolectric.buildActivity(AnalysisActivity.class).setup();
        AnalysisActivity home = homeController.get();
        RecyclerView homeList = home.findViewById(R.id.recyclerview);
        waitFor(() -> rowOf(homeList, "Download") != null);

        // The one volume's row sits in the header (with one volume the list is folded away).
        ((ViewGroup) home.findViewById(R.id.device_container)).getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AnalysisSingleCardActivity.class.getName(), open.getComponent().getClassName());
        homeController.pause();
        ActivityController<AnalysisSingleCardActivity> single =
                Robolectric.buildActivity(AnalysisSingleCardActivity.class, open).setup();
        RecyclerView singleList = single.get().findViewById(R.id.recyclerview);
        waitFor(() -> rowOf(singleList, "Download") != null);
        assertEquals(storage.getPath(), CardLoader.currentPath);
        // The redundant card's title names the volume: title, name, closing bracket.
        ViewGroup titleLine = (ViewGroup) rowOf(singleList, "Redundant files(").findViewById(R.id.file_card_title).getParent();
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (titleLine.getChildAt(i).isShown()) {
                title.append(((android.widget.TextView) titleLine.getChildAt(i)).getText());
            }
        }
        assertEquals("Redundant files(Internal storage)", title.toString());

        // Back: the volume screen pauses, the home screen resumes, then the volume screen is destroyed.
        single.pause();
        homeController.resume();
        single.stop().destroy();
        assertEquals("/", CardLoader.currentPath);
        RecyclerView reloaded = home.findViewById(R.id.recyclerview);
        waitFor(() -> rowOf(reloaded, "Download") != null);
        assertEquals("/", CardLoader.currentPath);
    }

    /** A device with a usage-access settings screen, and the access not granted to the app. */
    private static AppOpsManager usageAccessMissing() {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        return appOps;
    }

    @Test
    public void closingTheUsageAccessPromptAsksAgainAndSkippingStartsTheAnalysis() throws Exception {
        usageAccessMissing();
        AnalysisActivity home = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.bottom_dialog_close_img).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != prompt && confirm.isShowing());
        assertNull(home.cardLoader);
        assertEquals("Allow", ((android.widget.Button) confirm.findViewById(R.id.guide_exit_left_btn)).getText().toString());
        assertEquals("Skip", ((android.widget.Button) confirm.findViewById(R.id.guide_exit_right_btn)).getText().toString());

        // "Allow" on the confirmation brings the prompt back; closing it asks once more.
        confirm.findViewById(R.id.guide_exit_left_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened != confirm && reopened.isShowing());
        reopened.findViewById(R.id.bottom_dialog_close_img).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != reopened && confirm.isShowing());
        assertNull(home.cardLoader);

        confirm.findViewById(R.id.guide_exit_right_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(home.cardLoader);
        assertEquals("/", CardLoader.currentPath);
        assertEquals(1, com.duapps.ad.base.u.N(home));

        // Without usage access, the rarely-used-apps card asks for it again instead of opening.
        BaseCard rarelyUsed = home.cardLoader.dataManager.getCards().stream()
                .filter(card -> card.getCardKey() == 15).findFirst().get();
        waitFor(rarelyUsed::isLoaded);
        rowOf(home.findViewById(R.id.recyclerview), "Rarely used apps").performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != confirm && again.isShowing());
        assertNotNull(again.findViewById(R.id.open_permission_btn));
    }

    @Test
    public void usageAccessGuideComesFirstAndItsAnswerStartsTheAnalysis() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = usageAccessMissing();

        ActivityController<AnalysisActivity> controller = Robolectric.buildActivity(AnalysisActivity.class).setup();
        AnalysisActivity home = controller.get();
        assertNull(home.cardLoader);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.open_permission_btn).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_float_text));
        controller.pause();
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.resume();
        assertNotNull(home.cardLoader);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitFor(() -> rowOf(list, "Download") != null);
    }

    /** Clean up on the redundant-files card deletes those files; the card then tells how many it cleaned. */
    @Test
    public void cleanUpDeletesTheRedundantFilesAndTheCardShowsTheCount() throws Exception {
        File[] junk = {new File(storage, "Logs/a.tmp"), new File(storage, "Logs/b.log")};
        junk[0].getParentFile().mkdirs();
        for (File file : junk) {
            Files.write(file.toPath(), new byte[100]);
        }
        // The file index the redundant files are read from, as the scanner service fills it.
        IndexTestSupport.useStorage(storage, null);
        IndexTestSupport.scan(storage.getPath());
        AnalysisActivity home = startHome();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        waitFor(() -> findText(rowOf(list, "Redundant files"), "2") != null);
        View card = rowOf(list, "Redundant files");
        card.findViewById(R.id.tv_clean_up).performClick();

        // The card's lines sweep away frame by frame while the files are deleted.
        Canvas canvas = new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888));
        TextView finish = card.findViewById(R.id.text_clean_finish);
        waitFor(() -> {
            card.draw(canvas);
            return finish.isShown();
        });
        waitFor(() -> !junk[0].exists() && !junk[1].exists());
        assertEquals(home.getString(R.string.clean_finish_msg, 2), finish.getText().toString());
    }
}
