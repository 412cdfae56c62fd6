package com.android.easy.analysis.ui.detail;

import android.app.Activity;

import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.detail.fragments.AppCreatedBrowseDirFragment;
import com.android.easy.analysis.ui.detail.fragments.SuspectedCacheDirListFragment;

/**
 * Folder browser for DetailParams.path: a cache folder (card 14) or a folder an app created
 * (card 6 params from the app-created list).
 */
public class SuspectedCacheDirListActivity extends AnalysisResultDetailActivity {

    public static void start(Activity activity, DetailParams params, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, SuspectedCacheDirListActivity.class, params,
                params.getPath()), requestCode);
    }

    @Override
    protected BaseFragment createFragment(int cardKey, int mode) {
        if (cardKey == 14) {
            return new SuspectedCacheDirListFragment();
        }
        return new AppCreatedBrowseDirFragment();
    }
}
