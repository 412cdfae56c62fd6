package com.android.easy.analysis.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.android.easy.analysis.ui.home.adapter.NavMenuAdapter;
import com.android.easy.analysis.ui.home.fragments.HomeFragment;
import com.android.easy.analysis.ui.home.fragments.ResultFragment;
import com.storage.space.es.diskanalyzer.R;

/**
 * Circle home: HomeFragment shows one circle per storage volume; picking one opens ResultFragment
 * with that volume's cards. The toolbar button opens the drawer on the circles and goes back on the
 * result page.
 */
public class MainActivity extends AbsBaseActivity {
    ImageView mHomeMenu;
    TextView mTvTitle;
    /**
     * Click of the toolbar button while the result page is shown.
     */
    View.OnClickListener drawerItemClickListener = new MainBackClickListener(this);
    NavMenu drawerData = new NavMenu();
    DrawerLayout mDrawerLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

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
        mHomeMenu = (ImageView) findViewById(R.id.home_menu);
        mTvTitle = (TextView) findViewById(R.id.tv_act_title);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(new MainDrawerListener(this));
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new NavMenuAdapter(this, drawerData.buildItems(this)));
        drawerList.setOnItemClickListener(new MainDrawerItemClickListener(this));

        resetToolbarStyle();
        setToolbarColor(R.color.transparent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        createTask(new MainTaskListener(this)).execute();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_main, new HomeFragment(), "home").commit();
        }
    }

    void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Fades the toolbar button and title out; MainAnimationListener turns the button into a back
     * button when the fade ends.
     */
    public void hideToolbarContent() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(mHomeMenu, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mTvTitle, "alpha", 1f, 0f));
        set.setDuration(200);
        set.addListener(new MainAnimationListener(this));
        set.start();
    }

    public void showToolbarContent() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(mHomeMenu, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mTvTitle, "alpha", 0f, 1f));
        set.setDuration(200);
        set.start();
    }

    /**
     * The circles' toolbar: the button opens the drawer.
     */
    public void resetToolbarStyle() {
        mHomeMenu.setImageResource(R.drawable.toolbar_menu);
        mHomeMenu.setOnClickListener(new MainMenuClickListener(this));
        mHomeMenu.setAlpha(1f);
        mTvTitle.setAlpha(1f);
        mTvTitle.setTextColor(getResources().getColor(R.color.main_titlebar_text));
    }

    public void setToolbarColor(int colorRes) {
        getToolbar().setBackgroundColor(getResources().getColor(colorRes));
    }

    private ResultFragment getResultFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("result");
        return fragment instanceof ResultFragment ? (ResultFragment) fragment : null;
    }

    /**
     * An open drawer closes first; the result page may ask before it is left.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        ResultFragment resultFragment = getResultFragment();
        if (resultFragment != null && resultFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultFragment resultFragment = getResultFragment();
        if (resultCode == RESULT_OK && data != null && resultFragment != null) {
            resultFragment.onResult(data.getStringExtra("analysis_result_card_path"),
                    data.getIntExtra("analysis_result_card_key", -1), data);
        }
    }
}
