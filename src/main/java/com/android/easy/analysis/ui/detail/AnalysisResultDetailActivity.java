package com.android.easy.analysis.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.detail.fragments.AnalysisDirListFragment;
import com.android.easy.analysis.ui.detail.fragments.AppCreatedDetailFragment;
import com.android.easy.analysis.ui.detail.fragments.BatteryAppFragment;
import com.android.easy.analysis.ui.detail.fragments.DetailListFragment;
import com.android.easy.analysis.ui.detail.fragments.ExpandableListFragment;
import com.android.easy.analysis.ui.detail.fragments.GroupedDetailFragment;
import com.android.easy.analysis.ui.detail.fragments.SuspectedCacheFileListFragment;
import com.storage.space.es.diskanalyzer.R;

import java.util.List;

/**
 * Full result list of one home card. The fragment depends on the card key; it gets the key as its
 * "card_key" argument and reads the path and card key from this activity's intent.
 */
public class AnalysisResultDetailActivity extends AbsBaseActivity {
    public static final String EXTRA_CARD_PATH = "analysis_result_card_path";
    public static final String EXTRA_CARD_KEY = "analysis_result_card_key";
    public static final String EXTRA_CLEANED_SIZE = "analysis_result_cleaned_size";
    public static final String EXTRA_DISPLAY_MODE = "analysis_result_display_mode";
    public static final String EXTRA_TITLE = "analysis_result_title";
    /**
     * Request code of the card detail screen started from the home screen.
     */
    public static final int REQUEST_CODE_DETAIL = 4135;

    protected BaseFragment fragment;

    public static void start(Activity activity, DetailParams params) {
        activity.startActivityForResult(buildIntent(activity, AnalysisResultDetailActivity.class, params,
                params.getKey()), REQUEST_CODE_DETAIL);
    }

    protected static Intent buildIntent(Activity activity, Class<?> cls, DetailParams params, String path) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_CARD_PATH, path);
        intent.putExtra(EXTRA_CARD_KEY, params.getCardKey());
        intent.putExtra(EXTRA_DISPLAY_MODE, params.getMode());
        intent.putExtra(EXTRA_TITLE, params.getTitle());
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_result_detail_activity;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        int cardKey = intent.getIntExtra(EXTRA_CARD_KEY, 0);
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
        if (existing instanceof BaseFragment) {
            fragment = (BaseFragment) existing;
            return;
        }
        fragment = createFragment(cardKey, intent.getIntExtra(EXTRA_DISPLAY_MODE, 0));
        if (fragment == null) {
            finish();
            return;
        }
        Bundle args = new Bundle();
        args.putInt("card_key", getFragmentCardKey(cardKey));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_fragment_container, fragment).commit();
    }

    protected int getFragmentCardKey(int cardKey) {
        return cardKey;
    }

    protected BaseFragment createFragment(int cardKey, int mode) {
        switch (cardKey) {
            case 1:
            case 2:
                return new DetailListFragment();
            case 3:
                return new GroupedDetailFragment();
            case 6:
                return new AnalysisDirListFragment();
            case 14:
                return new SuspectedCacheFileListFragment();
            case 15:
                return new ExpandableListFragment();
            case 17:
                return new AppCreatedDetailFragment();
            case 18:
                return new BatteryAppFragment();
            default:
                return null;
        }
    }

    @Override
    public void onMenuItemsReady(List<ToolbarItem> menuItems) {
        if (fragment != null) {
            fragment.onMenuItemsReady(menuItems);
        }
    }

    @Override
    public boolean isBackPressEnabled() {
        return fragment == null || !fragment.onBackPressed();
    }
}
