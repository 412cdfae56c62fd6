package com.android.easy.analysis.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.android.easy.analysis.ui.home.adapter.NavMenuAdapter;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide;
import com.storage.space.es.diskanalyzer.R;

/**
 * Home screen: the storage header and the result cards of the whole storage ("/"), with the
 * navigation drawer. The usage-access guide may run first; the analysis starts once it is done.
 */
public class AnalysisActivity extends AbsBaseActivity {
    /**
     * The key of the whole-storage analysis.
     */
    static final String ROOT_PATH = "/";

    NavMenu drawerData = new NavMenu();
    DrawerLayout mDrawerLayout;
    private RecyclerView recyclerView;
    CardLoader cardLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_activity;
    }

    /**
     * The root screen has no up arrow; the toolbar button opens the drawer instead.
     */
    @Override
    public boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ImageView homeMenu = (ImageView) findViewById(R.id.home_menu);
        homeMenu.setOnClickListener(new AnalysisMenuClickListener(this));

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(new AnalysisDrawerListener(this));
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new NavMenuAdapter(this, drawerData.buildItems(this)));
        drawerList.setOnItemClickListener(new AnalysisDrawerItemClickListener(this));
        findViewById(R.id.drawer_back).setOnClickListener(new AnalysisBackClickListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new AnalysisScrollListener(this));
    }

    /**
     * Updates the garbage-folder rules in the background. While usage access is missing the guide
     * is shown first and AnalysisPermissionListener starts the analysis when it is answered.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        createTask(new AnalysisTaskListener(this)).execute();
        UsageAccessGuide guide = UsageAccessGuide.getInstance();
        guide.setCallback(new AnalysisPermissionListener(this));
        if (guide.shouldGuide(this)) {
            guide.reset();
            guide.showIfNeeded(this, true);
        } else {
            startAnalysis();
        }
    }

    void startAnalysis() {
        if (cardLoader != null) {
            cardLoader.destroy();
        }
        cardLoader = new CardLoader(this, recyclerView, true);
        cardLoader.load(ROOT_PATH);
    }

    void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Back from the settings screen delivers the usage-access result. A screen of one volume loads
     * its own path while it is open, so the whole storage is loaded again on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UsageAccessGuide guide = UsageAccessGuide.getInstance();
        guide.setCallback(new AnalysisPermissionListener(this));
        guide.dismissToast(this);
        if (cardLoader != null && !ROOT_PATH.equals(CardLoader.currentPath)) {
            startAnalysis();
        }
    }

    /**
     * A detail screen that changed files returns its card's key and path; that card is read again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && cardLoader != null) {
            cardLoader.loadCardAsync(data.getStringExtra("analysis_result_card_path"),
                    data.getIntExtra("analysis_result_card_key", -1), data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cardLoader != null) {
            cardLoader.destroy();
        }
        UsageAccessGuide.getInstance().clearCallback();
    }
}
