package com.android.easy.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.easy.analysis.ui.AnalysisActivity;
import com.android.easy.analysis.ui.openscreen.SplashActivity;
import com.android.easy.analysis.ui.openscreen.WelcomeGuideActivity;
import com.storage.space.es.diskanalyzer.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static Intent splashNext() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideAndTheNextRunGoesHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalysisApplication);
        Intent first = splashNext();
        assertEquals(WelcomeGuideActivity.class.getName(), first.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, first).setup().get();
        guide.findViewById(R.id.btn_login).performClick();
        assertEquals(AnalysisActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        assertEquals(AnalysisActivity.class.getName(), splashNext().getComponent().getClassName());
    }
}
