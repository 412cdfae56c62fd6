package com.android.easy.analysis.ui.detail.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.app.PowerAnalyzer;
import com.android.easy.analysis.monitor.AppInfo;
import com.android.easy.analysis.monitor.MonitorListItem;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.storage.space.es.diskanalyzer.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Battery-draining apps (card 18): installed apps are listed, a tap opens the system App-info
 * screen of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryAppFragmentTest {

    @After
    public void tearDown() throws Exception {
        setField(AnalysisManager.getInstance(), "apkAnalyzer", null);
    }

    @Test
    public void tapOpensAppInfo() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.drain";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.nonLocalizedLabel = "Drain";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Constructor<AppInfo> appInfo = AppInfo.class.getDeclaredConstructor(PackageInfo.class);
        appInfo.setAccessible(true);
        ArrayList<MonitorListItem> apps = new ArrayList<>();
        for (String name : new String[]{"com.example.drain", "com.example.removed"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.nonLocalizedLabel = name;
            MonitorListItem item = new MonitorListItem();
            item.appInfo = appInfo.newInstance(info);
            item.cpuRatio = 12.5;
            apps.add(item);
        }
        PowerAnalyzer analyzer = new PowerAnalyzer("power", null);
        setField(analyzer, "filteredResults", apps);
        setField(AnalysisManager.getInstance(), "apkAnalyzer", analyzer);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisResultDetailActivity.class);
        intent.putExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, 18);
        AnalysisResultDetailActivity activity = Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);

        // The app that is no longer installed is left out.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getChildCount());
        assertEquals("12.50%", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.file_size)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.example.drain", next.getData().toString());
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
