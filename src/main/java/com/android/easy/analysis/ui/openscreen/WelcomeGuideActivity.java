/*
 * Runs the welcome guide: a ViewPager over two inflated pages with a dot indicator, an automatic
 * move to the second page, and an enter button that opens the analysis screen. initViews inflates
 * the pages and hooks the button; initData wires the adapter, page listener and dots and posts a
 * GuideAutoScrollTask. Page selection, a dot tap or destruction cancels that task through
 * cancelAutoScroll, which drops the handler so the cancel runs at most once. Each page image gets
 * a background scaled to screen width and cropped by BackgroundCropListener.
 */
package com.android.easy.analysis.ui.openscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.AnalysisActivity;
import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.android.easy.analysis.ui.home.views.GuidePageAutoViewPager;
import com.android.easy.analysis.ui.view.FontLoader;
import com.duapps.ad.base.u;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Page layouts in display order; their count also bounds goToPage and sets how many dots
     * initDots reads.
     */
    private static final int[] guidePageLayouts = {
            R.layout.welcome_page1,
            R.layout.welcome_page2,
    };

    private GuidePageAutoViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private LinearLayout dotsContainer;
    private ImageView[] dotViews;
    /**
     * Index of the page whose dot is currently enabled.
     */
    private int currentPage;
    private List<View> pageViews;
    /**
     * Package-visible so GuideAutoScrollTask can reschedule itself; null once the auto scroll has
     * been cancelled.
     */
    Handler handler;
    private Runnable autoScrollTask;
    private ImageView firstPageImage;
    private ImageView secondPageImage;
    private Button enterButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_view;
    }

    @Override
    protected void initViews() {
        EventReporter.trackShow("guide_page_show");
        pageViews = new ArrayList<>();

        for (int i = 0; i < guidePageLayouts.length; i++) {
            View page = LayoutInflater.from(this).inflate(guidePageLayouts[i], null);
            // The last page carries the enter button and the second image; with the two layouts
            // here, index 0 falls to the else branch and gets the first image.
            if (i == guidePageLayouts.length - 1) {
                enterButton = (Button) page.findViewById(R.id.btn_login);
                secondPageImage = (ImageView) page.findViewById(R.id.guide_second_page_img);
                // The string tag lets onClick tell this button apart from the dots, whose tags are
                // integers.
                enterButton.setTag("enter");
                enterButton.setOnClickListener(this);
                Typeface typeface = FontLoader.getTypeface(AnalysisApplication.getInstance());
                if (typeface != null) {
                    enterButton.setTypeface(typeface);
                }
                setScaledBackground(this, secondPageImage, R.drawable.img_fanpage_compression);
            } else if (i == 0) {
                firstPageImage = (ImageView) page.findViewById(R.id.guide_first_page_img);
                setScaledBackground(this, firstPageImage, R.drawable.img_fanpage_analysis);
            }
            pageViews.add(page);
        }

        viewPager = (GuidePageAutoViewPager) findViewById(R.id.vp_guide);
        viewPager.setDurationScroll(500);
        dotsContainer = (LinearLayout) findViewById(R.id.bottom_dots);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        initDots();
        handler = new Handler();
        autoScrollTask = new GuideAutoScrollTask(this);
        // First tick one second from now; the task advances on its third tick, about three seconds
        // in.
        handler.postDelayed(autoScrollTask, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no pending tick reaches a destroyed activity.
        cancelAutoScroll();
        super.onDestroy();
    }

    private void initDots() {
        dotViews = new ImageView[guidePageLayouts.length];
        for (int i = 0; i < guidePageLayouts.length; i++) {
            // Dots are existing children of the container matched to pages by index, so the layout
            // needs at least one child per page; the integer tag is the page index onClick reads.
            dotViews[i] = (ImageView) dotsContainer.getChildAt(i);
            dotViews[i].setEnabled(false);
            dotViews[i].setOnClickListener(this);
            dotViews[i].setTag(i);
        }

        currentPage = 0;
        dotViews[currentPage].setEnabled(true);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Stops the auto scroll and highlights the dot of the given page.
        @Override
        public void onPageSelected(int position) {
            cancelAutoScroll();
            selectDot(position);
        }
    }

    void goToPage(int position) {
        if (position >= 0 && position < guidePageLayouts.length) {
            viewPager.setCurrentItem(position);
        }
    }

    final void selectDot(int position) {
        // Selecting the page that is already current changes nothing, so its dot stays enabled.
        if (position >= 0 && position <= guidePageLayouts.length && currentPage != position) {
            dotViews[position].setEnabled(true);
            dotViews[currentPage].setEnabled(false);
            currentPage = position;
        }
    }

    @Override
    public void onClick(View view) {
        // An Integer tag never equals the string, so dot taps reach the else branch.
        if (view.getTag().equals("enter")) {
            enterApp();
        } else {
            // A dot tap stops the auto scroll before jumping, as a swipe does through
            // onPageSelected.
            cancelAutoScroll();
            int position = (Integer) view.getTag();
            goToPage(position);
            selectDot(position);
        }
    }

    private void enterApp() {
        // Calls u.f(this, false) only when u.M(this) returns true, the same check SplashActivity
        // uses to choose the guide.
        if (u.M(this)) {
            u.f(this, false);
        }
        EventReporter.trackClick("guide_page_start");
        startActivity(new Intent(this, AnalysisActivity.class));
        overridePendingTransition(R.anim.splash_view_fade_in, R.anim.guide_page_fade_out);
        finish();
    }

    /**
     * The back key is swallowed, so it does not close the guide.
     */
    @Override
    public void onBackPressed() {
        // Do nothing here
    }

    private void cancelAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
            handler = null;
        }
    }

    /**
     * 设置 View 背景图片自适应，防止图片拉伸.
     *
     * @param context     上下文
     * @param targetView  将图片设置到的目标 View
     * @param drawableRes 需要设置自适应缩放的图片资源
     */
    public static void setScaledBackground(Activity context, View targetView, int drawableRes) {
        // 获取屏幕尺寸
        Point size = new Point();
        // Uses the display size, not the view's, so the image is scaled to full screen width.
        context.getWindow().getWindowManager().getDefaultDisplay().getSize(size);

        // 获取原图片大小,等比例缩放
        Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        if (originBitmap == null) {
            return;
        }
        // Height keeps the aspect ratio at screen width: a 720x1280 image on a 1080 px wide screen
        // gives round(1280 * 1080 / 720) = 1920.
        int newHeight = Math.round(originBitmap.getHeight() * size.x * 1.0f / originBitmap.getWidth());
        Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, size.x, newHeight, false);

        // 绘制前按控件高度居中裁剪
        targetView.getViewTreeObserver().addOnPreDrawListener(new BackgroundCropListener(bitmap, targetView, context));
    }
}
