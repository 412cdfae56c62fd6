package com.android.easy.analysis.ui.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.task.TaskCallback;
import com.android.easy.analysis.ui.AboutActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AbsBaseActivityTest {

    public static class ResultFragment extends Fragment {
        final List<int[]> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(new int[] {requestCode, resultCode});
        }
    }

    @Test
    public void closingTheScreenCancelsItsTasks() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        PausableTask task = controller.get().createTask(new TaskCallback() {
            @Override
            public void onStart(PausableTask task) {
            }

            @Override
            public Object runInBackground(PausableTask task) {
                return null;
            }

            @Override
            public void onFinish(PausableTask task, Object result) {
            }
        });
        controller.pause().stop().destroy();
        assertTrue(task.isCancelled());
    }

    @Test
    public void resultsReachTheScreensCallbacksAndItsFragments() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<int[]> seen = new ArrayList<>();
        activity.addResultListener((requestCode, resultCode, data) -> seen.add(new int[] {requestCode, resultCode}));
        ResultFragment fragment = new ResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, 7);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(1, seen.size());
        assertArrayEquals(new int[] {7, Activity.RESULT_OK}, seen.get(0));

        fragment.startActivityForResult(pick, 5);
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertEquals(1, fragment.results.size());
        assertArrayEquals(new int[] {5, Activity.RESULT_CANCELED}, fragment.results.get(0));
    }
}
