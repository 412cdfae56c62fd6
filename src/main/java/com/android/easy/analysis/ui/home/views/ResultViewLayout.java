/*
 * A RelativeLayout that forces its measured size to the full display size on its first measure
 * pass and passes any new path to a StorageSummaryPresenter when one is set.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.android.easy.analysis.AnalysisApplication;

public class ResultViewLayout extends RelativeLayout {

    private int screenWidth;
    private int screenHeight;

    private int fullWidth;
    private int tinySize;
    private int mediumSize;
    private int smallSize;
    private int bigSize;

    private int currentState = 0;   // 当前状态
    private String path;    // 存储的当前路径
    private StorageSummaryPresenter pathReceiver;   // 接收路径的对象
    private ViewStateListener viewStateListener;
    private boolean sizeApplied = false;

    public interface ViewStateListener {}

    public ResultViewLayout(Context context) {
        super(context);
        init();
    }

    public ResultViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResultViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sizes are fractions of the display; on 1080×1920 bigSize is 1152, smallSize 648, mediumSize
     * 768 and tinySize 576.
     */
    private void init() {
        loadScreenSize();

        bigSize = (int) (screenHeight * 0.6);
        fullWidth = screenWidth;
        smallSize = (int) (screenWidth * 0.6);
        mediumSize = (int) (screenHeight * 0.4);
        tinySize = (int) (screenHeight * 0.3);
    }


    public void setPath(String path) {
        this.path = path;
        // The path is always stored; it is forwarded only when a receiver is present.
        if (pathReceiver != null) {
            pathReceiver.refresh(path);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure pass overrides the size; later passes keep what RelativeLayout
        // measured.
        if (!sizeApplied) {
            setMeasuredDimension(screenWidth, screenHeight);
            sizeApplied = true;
        }
    }

    private void loadScreenSize() {
        // Metrics come from the application's resources rather than this view's context.
        DisplayMetrics dm = AnalysisApplication.getInstance().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public int getmCurrentState() {
        return currentState;
    }


    public void setViewStateListener(ViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
    }
}
