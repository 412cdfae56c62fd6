package com.android.easy.analysis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.easy.analysis.ui.openscreen.SplashActivity;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's start with Robolectric as the host: `mvn -q test -Dtest=AppStart [-Dstorage=DIR]`.
 * Builds the launcher Activity, follows each Activity it starts as the system would (tapping Enter on
 * the first-run guide as a user does; the device has a battery and grants usage access), lets the home screen's analysis finish and prints the visible
 * text of every screen it reaches. -Dstorage=DIR makes DIR the device's external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String storage = System.getProperty("storage");
        if (storage != null && !storage.isEmpty()) {
            File dir = new File(storage).getAbsoluteFile();
            ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            int block = 4096;
            ShadowStatFs.registerStats(dir, (int) Math.min(Integer.MAX_VALUE, dir.getTotalSpace() / block),
                    (int) Math.min(Integer.MAX_VALUE, dir.getFreeSpace() / block),
                    (int) Math.min(Integer.MAX_VALUE, dir.getUsableSpace() / block));
        }
        // The device's part: a battery status, and usage access granted in its settings.
        Context app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        startServices();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int screens = 0; activity != null && screens < 10; screens++) {
            settle(activity);
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                View enter = activity.findViewById(R.id.btn_login);
                if (enter == null || !enter.isShown()) {
                    break;
                }
                enter.performClick();
                settle(activity);
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Runs each service the app has started (the file scanner at the app's start), as the system would. */
    private static void startServices() throws ClassNotFoundException {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
        }
    }

    /** Runs the main looper (delayed tasks included) until the screen's text stays the same for two seconds. */
    private static void settle(Activity activity) throws Exception {
        String last = null;
        long stableSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            startServices();
            StringBuilder text = new StringBuilder();
            collect(activity.getWindow().getDecorView(), text);
            String now = text.toString() + shadowOf(activity).peekNextStartedActivity();
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 2000) {
                return;
            }
            Thread.sleep(100);
        }
    }

    private static void print(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.print(text);
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // Each row in turn, scrolled into place as a user would.
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                if (row != null) {
                    collect(row.itemView, out);
                }
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
