package com.android.easy.analysis.ui.openscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.storage.space.es.diskanalyzer.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideActivityTest {

    @Test
    public void theGuideMovesOnByItselfUntilADotIsTappedAndIgnoresBack() {
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        ViewGroup dots = guide.findViewById(R.id.bottom_dots);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(dots.getChildAt(0).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        guide.onBackPressed();
        assertFalse(guide.isFinishing());

        WelcomeGuideActivity tapped = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        ((ViewGroup) tapped.findViewById(R.id.bottom_dots)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, ((ViewPager) tapped.findViewById(R.id.vp_guide)).getCurrentItem());
    }
}
