package com.android.easy.analysis.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.feedback.RatingPrompt;
import com.android.easy.analysis.feedback.config.FeedbackConfigHolder;
import com.android.easy.analysis.remoteconfig.cards.ResultCards;
import com.android.easy.analysis.util.BackgroundTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteModuleManagerTest {

    private static void awaitBackgroundAndMain() throws Exception {
        BackgroundTasks.awaitIdle();
    }

    @Test
    public void initRegistersTheModulesAndHandsPushedConfigOn() throws Exception {
        // The application start ran init().
        RemoteModuleManager manager = RemoteModuleManager.getInstance();
        assertTrue(manager.getModule(AppConfig.appKey) instanceof ResultCards);
        RemoteModule module = manager.getModule(AppConfig.secretKey);
        assertTrue(module instanceof FeedbackConfigHolder);

        PathManager.getInstance().putBoolean("rate_dialog_shown_clean_file", true);
        // The config library pushes the text of the module's key to its listener.
        new RemoteModuleListener(module).a(AppConfig.secretKey,
                "{\"name\":\"feedback\",\"enable\":true,\"datas\":{\"version\":\"7\",\"delete_times\":3}}");
        awaitBackgroundAndMain();

        FeedbackConfigHolder holder = FeedbackConfigHolder.getInstance();
        assertEquals("7", holder.config.version);
        assertEquals(3, holder.config.deleteTimes);
        assertTrue(holder.config.enable);
        // A new version resets the rating prompt state.
        assertEquals("7", PathManager.getInstance().getString("rate_dialog_scene_version", ""));
        assertFalse(PathManager.getInstance().getBoolean("rate_dialog_shown_clean_file", true));
    }

    @Test
    public void pushesForOtherKeysOrWithoutTextAreIgnored() throws Exception {
        RemoteModule module = RemoteModuleManager.getInstance().getModule(AppConfig.secretKey);
        new RemoteModuleListener(module).a("other", "{\"name\":\"x\",\"enable\":true,\"datas\":{\"version\":\"9\"}}");
        new RemoteModuleListener(module).a(AppConfig.secretKey, "");
        awaitBackgroundAndMain();
        assertEquals(null, FeedbackConfigHolder.getInstance().config);
        assertEquals("", PathManager.getInstance().getString("rate_dialog_scene_version", ""));
    }

    @Test
    public void aConfigFileTurningTheFeedbackOffKeepsTheRatingPromptAway() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloudconfig.txt");
        Files.write(file.toPath(), (AppConfig.secretKey
                + "={\"name\":\"feedback\",\"enable\":false,\"datas\":{\"version\":\"1\"}}\n")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("cloudconfig.file", file.getPath());
        try {
            // As the application starts it.
            RemoteModuleManager.getInstance().init();
            awaitBackgroundAndMain();
        } finally {
            System.clearProperty("cloudconfig.file");
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        RatingPrompt.showCleanFileRating(activity);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
