package com.android.easy.analysis.ui;

import static com.android.easy.analysis.ui.HomeTestSupport.findText;
import static com.android.easy.analysis.ui.HomeTestSupport.rowOf;
import static com.android.easy.analysis.ui.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.StatFs;
import android.widget.ListView;
import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.ui.home.fragments.ResultFragment;
import com.android.easy.analysis.ui.home.views.StorageItem;
import com.android.easy.analysis.ui.home.views.TranspositionLayout;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainActivityTest {

    @After
    public void tearDown() {
        HomeTestSupport.reset();
    }

    /** The circle view of the volume at path (its tag is its StorageItem). */
    private static View circleOf(ViewGroup circles, String path) {
        for (int i = 0; i < circles.getChildCount(); i++) {
            View circle = circles.getChildAt(i).findViewById(R.id.iv_circular);
            if (circle != null && path.equals(((StorageItem) circle.getTag()).getPath())) {
                return circle;
            }
        }
        return null;
    }

    @Test
    public void tappingTheSmallerCircleSwapsItToTheFrontAndTheFrontCircleOpensItsPage() throws Exception {
        HomeTestSupport.useStorage();
        File sd = Files.createTempDirectory("sd").toFile();
        StorageManager storageManager = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD card",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View start = main.findViewById(R.id.main_start_btn);
        waitFor(() -> start.getVisibility() == View.VISIBLE);
        TranspositionLayout circles = main.findViewById(R.id.trans_layout);
        String sdPath = sd.getPath();
        assertEquals(3, ((StorageItem) circleOf(circles, sdPath).getTag()).getPosition());

        circleOf(circles, sdPath).performClick();
        waitFor(() -> sdPath.equals(circles.getCurrentPath()) && !circles.isActive());
        assertEquals(1, ((StorageItem) circleOf(circles, sdPath).getTag()).getPosition());
        // The circles take one tap a second.
        Thread.sleep(1100);
        circleOf(circles, sdPath).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("result") != null);
        assertEquals(sdPath, main.getSupportFragmentManager().findFragmentByTag("result")
                .getArguments().getString("_path"));
    }

    @Test
    public void startOpensTheVolumesResultPageAndBackAsksBeforeGoingBackToTheCircles() throws Exception {
        File storage = HomeTestSupport.useStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View start = main.findViewById(R.id.main_start_btn);
        waitFor(() -> start.getVisibility() == View.VISIBLE);
        // The circle shows its volume's size.
        StatFs fs = new StatFs(storage.getPath());
        long size = fs.getBlockCountLong() * fs.getBlockSizeLong();
        ViewGroup circles = main.findViewById(R.id.trans_layout);
        assertNotNull(findText(circles, String.valueOf(FileSizeFormatter.getSizeNumber(size))));
        assertNotNull(findText(circles, FileSizeFormatter.getSizeUnit(size)));

        start.performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("result") != null);
        Fragment result = main.getSupportFragmentManager().findFragmentByTag("result");
        assertEquals(storage.getPath(), result.getArguments().getString("_path"));
        RecyclerView list = result.getView().findViewById(R.id.recyclerview);
        waitFor(() -> rowOf(list, "Download") != null);

        // A detail screen's result reads its card again, with the result's extras.
        rowOf(list, "All files").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, new Intent()
                .putExtra("analysis_result_card_key", 6).putExtra("analysis_result_card_path", storage.getPath())
                .putExtra("analysis_result_cleaned_size", 5L));
        Field loader = ResultFragment.class.getDeclaredField("cardLoader");
        loader.setAccessible(true);
        BaseCard allFiles = null;
        for (BaseCard card : ((CardLoader) loader.get(result)).dataManager.getCards()) {
            if (card.getCardKey() == 6) {
                allFiles = card;
            }
        }
        BaseCard card6 = allFiles;
        waitFor(() -> card6.getBundle() != null);
        assertEquals(5L, card6.getBundle().getLong("analysis_result_cleaned_size"));

        list.scrollToPosition(0);
        waitFor(() -> list.canScrollVertically(1));
        list.scrollBy(0, 300);
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) main.getToolbar().getBackground()).getColor());

        // The toolbar button turned into a back button; it asks before leaving the result page.
        main.findViewById(R.id.home_menu).performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.findViewById(R.id.bottom_dialog_left_btn).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("result") == null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());

        // Back on the circles the button opens the drawer again.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.home_menu).performClick();
        HomeTestSupport.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView items = main.findViewById(R.id.drawer_list);
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
