package com.android.easy.analysis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.easy.analysis.ui.openscreen.SplashActivity;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's start with Robolectric as the host: `mvn -q test -Dtest=AppStart [-Dstorage=DIR] [-Dstarts=N]`.
 * Builds the launcher Activity, follows each Activity it starts as the system would (tapping Enter on
 * the first-run guide as a user does), lets the home screen's analysis finish and prints the visible
 * text of every screen it reaches. The device has a battery, Wi-Fi, a Settings app that granted usage
 * access, and runs the app's services and connects its binds. -Dstorage=DIR makes DIR the device's
 * external storage; -Dstarts=N opens the app N times in the run.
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
            // The apps with a folder in Android/data are installed (the system drops the folder
            // with its app).
            String[] appData = new File(dir, "Android/data").list();
            for (int i = 0; appData != null && i < appData.length; i++) {
                PackageInfo installed = new PackageInfo();
                installed.packageName = appData[i];
                installed.applicationInfo = new ApplicationInfo();
                installed.applicationInfo.packageName = appData[i];
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
            }
        }
        // The device's part: a battery status, a connected Wi-Fi network, and a Settings app with a
        // usage access screen, where the access is granted.
        Context app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName usageSettings = new ComponentName("com.android.settings",
                "com.android.settings.Settings$UsageAccessSettingsActivity");
        packages.addActivityIfNotPresent(usageSettings);
        IntentFilter usageAccess = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        usageAccess.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(usageSettings, usageAccess);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        startServices();
        // Each start taps the launcher icon; a later one finds what the earlier ones stored.
        for (int start = Integer.getInteger("starts", 1); start > 0; start--) {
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
    }

    /** The running services, one instance a service, as the system keeps them. */
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Runs each service the app has started (the file scanner at the app's start), as the system
     * would: the first start creates the service, and from then on each bind the app makes to it is
     * connected to that instance's binder. Robolectric lists each bind's intent among the started
     * ones too, so a bind also reaches here.
     */
    private static void startServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            ComponentName name = service.getComponent();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name.getClassName())
                        .asSubclass(Service.class), service).create();
                services.put(name, controller);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent().setComponent(name), name, controller.get().onBind(service));
            }
            controller.startCommand(0, 1);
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
