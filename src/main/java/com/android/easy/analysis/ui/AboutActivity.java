package com.android.easy.analysis.ui;

import android.os.Bundle;

import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.storage.space.es.diskanalyzer.R;

/**
 * About screen, opened from the drawer. Its privacy statement link opens PrivacyActivity.
 */
public class AboutActivity extends AbsBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initViews() {
        setTitle(R.string.navigation_about_us);
        findViewById(R.id.about_privacy).setOnClickListener(new AboutClickListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
