package com.android.easy.analysis.ui.detail;

import android.app.Activity;
import android.content.Intent;

import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.detail.fragments.AppCreatedDirListFragment;

/**
 * The folders one app created (card 16), opened from the app-created card's list.
 */
public class AppCreateFileDirListActivity extends AnalysisResultDetailActivity {
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    public static final int REQUEST_CODE = 4137;

    public static void start(Activity activity, DetailParams params, String packageName) {
        Intent intent = buildIntent(activity, AppCreateFileDirListActivity.class, params,
                activity.getIntent().getStringExtra(EXTRA_CARD_PATH));
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected BaseFragment createFragment(int cardKey, int mode) {
        return new AppCreatedDirListFragment();
    }
}
