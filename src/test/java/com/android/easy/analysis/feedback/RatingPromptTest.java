package com.android.easy.analysis.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.RatingBar;

import com.android.easy.analysis.engine.util.PathManager;
import com.storage.space.es.diskanalyzer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A clean shows the stars dialog; the user picks stars and taps the button. */
    private Intent rateAfterClean(float stars) {
        RatingPrompt.showCleanFileRating(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RatingBar bar = dialog.findViewById(R.id.feedback_rating_bar);
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        dialog.findViewById(R.id.feedback_bottom_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void underFourStarsSendsFeedbackMailAndThePromptStaysAway() {
        Intent intent = rateAfterClean(3);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto", intent.getData().getScheme());
        assertTrue(PathManager.getInstance().getBoolean("rate_dialog_clicked_clean_file", false));

        Dialog shown = ShadowDialog.getLatestDialog();
        RatingPrompt.showCleanFileRating(activity);
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fourStarsOrMoreOpensTheMarketPage() {
        Intent intent = rateAfterClean(4);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
        assertTrue(intent.getData().toString().contains(activity.getPackageName()));
    }

    @Test
    public void fiveStarsTappedRightAfterTheHintFilledThemOpenTheMarketPage() {
        RatingPrompt.showCleanFileRating(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Animation hint = dialog.findViewById(R.id.feedback_hand_iv).getAnimation();
        Animation.AnimationListener hand = ReflectionHelpers.getField(hint, "mListener");
        hand.onAnimationRepeat(hint);

        RatingBar bar = dialog.findViewById(R.id.feedback_rating_bar);
        bar.setRating(5);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(5f, bar.getRating(), 0f);

        dialog.findViewById(R.id.feedback_bottom_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market", intent.getData().getScheme());
    }

    @Test
    public void offlineNoDialogShowsAndTheNextCleanOnlineShowsIt() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        RatingPrompt.showCleanFileRating(activity);
        assertEquals(before, ShadowDialog.getLatestDialog());

        network.setActiveNetworkInfo(online);
        RatingPrompt.showCleanFileRating(activity);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
