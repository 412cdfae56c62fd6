package com.android.easy.analysis.ui.base;

import static org.junit.Assert.assertTrue;

import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.task.TaskCallback;
import com.android.easy.analysis.ui.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AbsBaseActivityTest {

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
}
