/*
 * Shows a splash layout for about one second, then opens either the welcome guide or the analysis
 * screen and finishes itself. initViews stamps the start time and reports the show event, initData
 * posts a SplashJumpTask, and that task calls jumpToNext, which reports how long the splash stayed
 * up.
 */
package com.android.easy.analysis.ui.openscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.AnalysisActivity;
import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.duapps.ad.base.u;
import com.storage.space.es.diskanalyzer.R;

public class SplashActivity extends AbsBaseActivity {
    private Handler handler;
    private Runnable jumpTask;
    private long startTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_view;
    }

    @Override
    protected void initViews() {
        startTime = System.currentTimeMillis();
        EventReporter.trackShow("splash_show");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new Handler();
        jumpTask = new SplashJumpTask(this);
        handler.postDelayed(jumpTask, 1000L);
    }

    final void jumpToNext() {
        // When u.M(this) returns true the guide opens, otherwise the analysis screen; both
        // branches use the same fade and report the milliseconds elapsed since initViews.
        if (u.M(this)) {
            startActivity(new Intent(this, WelcomeGuideActivity.class));
            overridePendingTransition(R.anim.splash_view_fade_in, R.anim.splash_view_fade_out);
            EventReporter.trackLoadTime("boot_screen_show_end", System.currentTimeMillis() - startTime, -1);
            finish();
        } else {
            startActivity(new Intent(this, AnalysisActivity.class));
            overridePendingTransition(R.anim.splash_view_fade_in, R.anim.splash_view_fade_out);
            EventReporter.trackLoadTime("boot_screen_show_end", System.currentTimeMillis() - startTime, -1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && jumpTask != null) {
            // Removing the pending task stops a destroyed splash from launching the next screen
            // later.
            handler.removeCallbacks(jumpTask);
            handler = null;
        }
    }
}
