package com.android.easy.analysis.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.android.easy.analysis.util.BackgroundTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** What the stat service was handed, after the task pool has run everything queued. */
    private static List<String> reported() throws Exception {
        BackgroundTasks.awaitIdle();
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dxstat")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void eventsReachTheStatService() throws Exception {
        ShadowLog.clear();
        EventReporter.trackPage("card_page_show", 18);
        StatsManager.getInstance().sendClickValue("act1", "Home");

        List<String> sent = reported();
        assertTrue(sent.toString(), sent.contains("event card_page_show {\"page\":\"battery_consume\"}"));
        assertTrue(sent.toString(), sent.contains("event act1"));
        assertTrue(sent.toString(), sent.contains("event act1 {\"eventValue\":\"Home\"}"));
    }

    @Test
    public void dailyAlarmFiresTheReceiverWhichReportsAlive() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        reported();
        ShadowLog.clear();

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, countAlive(reported()));
    }

    private static int countAlive(List<String> sent) {
        int n = 0;
        for (String s : sent) {
            if (s.startsWith("alive ")) {
                n++;
            }
        }
        return n;
    }
}
