/*
 * Hosts two storage item views, a primary internal-storage one and a secondary one, plus two
 * background circle images, all placed by margins computed from the display size. Entry animations
 * scale the primary item in, spring the background circles, and scale the secondary item in;
 * helper listener and task objects given this layout carry the sequence between steps.
 * animateTransposition swaps the two items by moving each along a quadratic Bézier curve from its
 * own margins to the other's while resizing it, and fades the background circles out. The active
 * flag is reported to a TransitionListener through setActive.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.easy.analysis.AnalysisApplication;
import com.storage.space.es.diskanalyzer.R;

import java.util.List;

/**
 * Lays out the storage circles and handles all transition animations.
 */

public class TranspositionLayout extends RelativeLayout {

    private int screenWidth;
    private int screenHeight;
    private int bigSize; // 布局高度
    private int fullSize; // 大圆直径，满屏宽度
    private int primarySize;    // 展开的小圆圈直径(60%)
    private int secondarySize;  // 折叠的小圆形(30%)

    private ThrottledClickListener clickHandler = new ItemClickListener(this);
    TransitionListener stateListener;
    StorageItem primaryItem, secondaryItem;
    ImageView bigCircle;
    private ImageView smallCircle;
    boolean active;

    public TranspositionLayout(Context context) {
        super(context);
        init();
    }

    public TranspositionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranspositionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        loadScreenSize();

        // On 1080×1920 this gives bigSize 1152, fullSize 1080, primarySize 648 and secondarySize
        // 324.
        bigSize = (int) (screenHeight * 0.6);
        fullSize = screenWidth; // 直径为满屏宽度
        primarySize = (int) (screenWidth * 0.6);
        secondarySize = (int) (screenWidth * 0.3);

        active = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always measures to display width by bigSize, whatever the parent's specs ask for.
        setMeasuredDimension(screenWidth, bigSize);
    }

    public void setItems(List<StorageItem> items) {
        // The circles go in first, taking child indices 0 and 1, so item views stack above them.
        addCircles();

        for (int i = 0; i < items.size(); i++) {
            StorageItem item = items.get(i);
            View v = item.getRootView();
            View circle = item.getCircleView();
            circle.setOnClickListener(clickHandler);
            // Every item view starts hidden; the entry animations make it visible.
            v.setVisibility(INVISIBLE);

            // Internal storage becomes the centred primary item added at the end; any other kind
            // becomes the secondary item inserted at index 2, under the primary. If several items
            // share a role, the field keeps the last one.
            if (item.getLayoutType() == StorageListBuilder.StorageEntry.KIND_INTERNAL) {
                item.setPosition(1);
                primaryItem = item;
                addView(v, -1, createCircleParams(1));
                item.setBarSize(primarySize);
            } else {
                item.setPosition(3);
                secondaryItem = item;
                addView(v, 2, createCircleParams(3));
                item.setBarSize(secondarySize);
            }

            // The tag lets the shared click handler find which item a circle belongs to.
            circle.setTag(item);
        }
        postDelayed(new LayoutRefreshTask(this), 300);
    }

    /**
     * 添加俩层次的圆
     */
    private void addCircles() {
        bigCircle = new ImageView(getContext());
        bigCircle.setBackgroundResource(R.drawable.bg_round_big);

        smallCircle = new ImageView(getContext());
        smallCircle.setBackgroundResource(R.drawable.bg_round_small);

        // Both circles stay hidden until animateCircles or later steps show them.
        bigCircle.setVisibility(View.INVISIBLE);
        smallCircle.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams bigParams = createCircleParams(4);
        addView(bigCircle, bigParams);

        RelativeLayout.LayoutParams smallParams = createCircleParams(5);
        addView(smallCircle, smallParams);
    }


    ////////////////////////////////////////////////////////////////
    ////////////////////////// Animations /////////////////////////
    ////////////////////////////////////////////////////////////////


    /**
     * 初始化中心大圈的动画，并启动动画。
     */
    final void animatePrimaryIn() {
        setActive(true);

        // 需要引入的动画
        View primaryView = primaryItem.getRootView();
        AnimatorSet animatorSetPrimary = new AnimatorSet();
        // Scales from 0 with a double overshoot to 1.1 over 600ms; the view is made visible just
        // before start so the animation shows from its first frame.
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(primaryView, "scaleX", 0, 1.1f, 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(primaryView, "scaleY", 0, 1.1f, 1.0f, 1.1f, 1.0f);
        animatorSetPrimary.setDuration(600);
        animatorSetPrimary.playTogether(scaleXAnimation, scaleYAnimation);

        // 动画结束的处理监听者
        animatorSetPrimary.addListener(new RevealAnimationListener(this));

        // 可见性
        primaryView.setVisibility(VISIBLE);

        // 启动动画
        animatorSetPrimary.start();
    }

    void animateCircles(boolean animate) {
        if (animate) {  // animate==true  开始动画
            primaryItem.revealDetails();
            secondaryItem.revealDetails();
        }

        // Alpha is reset because animateCirclesOut fades both circles to 0.
        ViewCompat.setAlpha(smallCircle, 1.0f);
        ViewCompat.setAlpha(bigCircle, 1.0f);

        AnimatorSet animAction1 = new AnimatorSet();
        // The small circle springs from 0.7 to full size over 800ms; the big circle is left to the
        // task posted below.
        ObjectAnimator action1A = ObjectAnimator.ofFloat(smallCircle, "scaleX", 0.7f, 1.0f);
        ObjectAnimator action1B = ObjectAnimator.ofFloat(smallCircle, "scaleY", 0.7f, 1.0f);
        animAction1.setDuration(800);
        animAction1.setInterpolator(new SpringInterpolator());
        animAction1.play(action1A).with(action1B);

        smallCircle.setVisibility(VISIBLE);

        animAction1.start();

        // 启动内部延迟动画
        postDelayed(new ScaleBounceTask(this, animate), 300);
    }

    private void animateCirclesOut() {
        // The small circle shrinks to 0.7 and fades out over 400ms; the big circle shrinks to 0.6
        // and fades over 400ms, starting 100ms later.
        AnimatorSet actionA = new AnimatorSet();
        ObjectAnimator actionA1 = ObjectAnimator.ofFloat(smallCircle, View.SCALE_X, 1.0f, 0.7f);
        ObjectAnimator actionA2 = ObjectAnimator.ofFloat(smallCircle, View.SCALE_Y, 1.0f, 0.7f);
        ObjectAnimator actionA3 = ObjectAnimator.ofFloat(smallCircle, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator actionA4 = ObjectAnimator.ofFloat(smallCircle, View.ALPHA, 1.0f, 0.0f);
        actionA.setDuration(400);
        actionA.playTogether(actionA1, actionA2, actionA3, actionA4);

        AnimatorSet actionB = new AnimatorSet();
        ObjectAnimator actionB1 = ObjectAnimator.ofFloat(bigCircle, View.SCALE_X, 1.0f, 0.6f);
        ObjectAnimator actionB2 = ObjectAnimator.ofFloat(bigCircle, View.SCALE_Y, 1.0f, 0.6f);
        ObjectAnimator actionB3 = ObjectAnimator.ofFloat(bigCircle, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator actionB4 = ObjectAnimator.ofFloat(bigCircle, View.ALPHA, 1.0f, 0.0f);
        actionB.setDuration(400);
        actionB.playTogether(actionB1, actionB2, actionB3, actionB4);
        actionB.setStartDelay(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(actionA, actionB);
        animatorSet.start();
    }

    /**
     * 动画开始
     * 二级圆圈开始缩放动画
     */
    final void animateSecondaryIn() {
        View secondaryView = secondaryItem.getRootView();

        AnimatorSet animatorSetSecond = new AnimatorSet();
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(secondaryView, "scaleX", 0, 1.1f, 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(secondaryView, "scaleY", 0, 1.1f, 1.0f, 1.1f, 1.0f);
        animatorSetSecond.setDuration(800);
        animatorSetSecond.playTogether(scaleXAnimation, scaleYAnimation);

        secondaryView.setVisibility(VISIBLE);

        // The end listener sits on the scaleX animator, which runs alongside scaleY for the same
        // 800ms.
        scaleXAnimation.addListener(new CollapseEndListener(this));
        animatorSetSecond.start();
    }

    private RelativeLayout.LayoutParams createCircleParams(int circleType) {
        RelativeLayout.LayoutParams params = null;
        // Diameter for the small background circle; on 1080 wide, (648+1080-100)/2 = 814.
        int discPrimaryDiameter = (primarySize + fullSize - 100) / 2;
        switch (circleType) {
            // Centred in the layout; on 1080×1920 the margins are left 216, top 252.
            case 1: {   // 展开的中心圆圈大小
                params = new LayoutParams(primarySize, primarySize);
                params.leftMargin = (screenWidth / 2) - (primarySize / 2);
                params.topMargin = (bigSize / 2) - (primarySize / 2);
                break;
            }

            // Its left edge sits on the centre line and its top is pushed below centre by 46% of
            // the primary radius; on 1080×1920, left 540 and top 576+149=725.
            case 3: {   // 折叠的较小的右下圆圈
                params = new LayoutParams(secondarySize, secondarySize);
                params.leftMargin = (screenWidth / 2);
                params.topMargin = (bigSize / 2) + (int) ((primarySize / 2) * 0.46);
                break;
            }

            // Full-width square centred vertically, so its top margin is negative whenever
            // fullSize exceeds bigSize; on 1080×1920 it is 36.
            case 4: {   // 创建的大圆
                params = new LayoutParams(fullSize, fullSize);
                params.leftMargin = 0;
                params.topMargin = (bigSize / 2) - (fullSize / 2);
                break;
            }

            case 5: {   // 创建的小圆圈
                params = new LayoutParams(discPrimaryDiameter, discPrimaryDiameter);
                params.leftMargin = (screenWidth / 2) - (discPrimaryDiameter / 2);
                params.topMargin = (bigSize / 2) - (discPrimaryDiameter / 2);
                break;
            }
        }

        // Types other than 1, 3, 4 and 5 return null.
        return params;
    }

    private void loadScreenSize() {
        DisplayMetrics dm = AnalysisApplication.getInstance().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    final void animateTransposition() {
        // The circle fade-out starts together with the swap.
        animateCirclesOut();
        setActive(true);

        View secondaryView = secondaryItem.getRootView();
        View primaryView = primaryItem.getRootView();

        // first animator set

        Point startPointA = getStartPoint(secondaryView);
        Point endPointA = getEndPoint(primaryView);
        Point controlPointA = new Point();
        // With secondary at (540,725) and primary at (216,252), this control point is (162,
        // 252+236) = (162,488), curving the path out to the left.
        controlPointA.x = Math.abs((startPointA.x - endPointA.x) / 2);
        controlPointA.y = endPointA.y + (Math.abs(startPointA.y - endPointA.y) / 2);

        ValueAnimator bezierA = ValueAnimator.ofObject(new BezierEvaluator(controlPointA), startPointA, endPointA);
        bezierA.addUpdateListener(new ViewMoveListener(this, secondaryView));

        final int secondaryViewWidth = secondaryView.getWidth();

        // 第一步：第一个动画组，移动、放大
        ValueAnimator endOutAnimatorA = ValueAnimator.ofInt(secondaryViewWidth, 2 * secondaryViewWidth);
        endOutAnimatorA.addUpdateListener(new ViewResizeListener(this, secondaryView));

        AnimatorSet animatorSetA = new AnimatorSet();

        animatorSetA.play(bezierA).with(endOutAnimatorA);


        // second animator set

        Point startPointB = getStartPoint(primaryView);
        Point endPointB = getEndPoint(secondaryView);
        Point controlPointB = new Point();
        // 第二贝塞尔曲线控制点
        controlPointB.x = endPointB.x + (Math.abs(endPointB.x - startPointB.x) / 3);
        controlPointB.y = startPointB.y + 20;

        ValueAnimator bezierB = ValueAnimator.ofObject(new BezierEvaluator(controlPointB), startPointB, endPointB);
        bezierB.addUpdateListener(new ViewOffsetListener(this, primaryView));

        final int primaryViewWidth = primaryView.getWidth();
        // The primary view shrinks to half its current width.
        ValueAnimator endOutAnimatorB = ValueAnimator.ofInt(primaryViewWidth, primaryViewWidth / 2);

        // 重新计算点的大小
        endOutAnimatorB.addUpdateListener(new ViewSizeListener(this, primaryView));

        // 第二个动画组
        AnimatorSet animatorSetB = new AnimatorSet();
        animatorSetB.play(bezierB).with(endOutAnimatorB);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new SwapAnimationListener(this));
        // AnimatorSet.setDuration applies to every child animator, so both paths and both resizes
        // run for 600ms together.
        animatorSet.setDuration(600);
        animatorSet.play(animatorSetA).with(animatorSetB);
        animatorSet.start();

        secondaryItem.animateOutward();
        primaryItem.animateInward();
    }

    private Point getStartPoint(View view) {
        // The cast needs RelativeLayout.LayoutParams, as set when setItems added the view;
        // getEndPoint reads the same margins.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return new Point(params.leftMargin, params.topMargin);
    }

    private Point getEndPoint(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return new Point(params.leftMargin, params.topMargin);
    }

    public void setStateListener(TransitionListener listener) {
        stateListener = listener;
    }

    public String getCurrentPath() {
        // Null until setItems has found an internal-storage item.
        return primaryItem != null ? primaryItem.getPath() : null;
    }

    void setActive(boolean active) {
        // The listener is told on every call, even when the value does not change.
        this.active = active;
        if (stateListener != null) {
            stateListener.onActiveChanged(this.active);
        }
    }

    void moveToFront(View child) {
        // Reattaching at index -1 places the child last in the list, so it draws above its
        // siblings without a full remove and add.
        detachViewFromParent(child);
        attachViewToParent(child, -1, child.getLayoutParams());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared directly, without notifying the state listener.
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public interface TransitionListener {
        void onAnimationsDone();

        void onPathReady(String path);

        void onActiveChanged(boolean active);
    }
}
