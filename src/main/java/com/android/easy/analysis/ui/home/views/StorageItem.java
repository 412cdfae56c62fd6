/*
 * Wraps one storage entry's inflated view: a circle plus name, size number and unit text. bind
 * must run first, because it inflates the views that every animation method uses. The text starts
 * hidden, and revealDetails later fades it in and counts the size number up from 0. animateOutward
 * and animateInward scale the text block and resize the circle together over 600 ms.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.util.ScreenUtils;
import com.storage.space.es.diskanalyzer.R;

/**
 * 存储项视图
 * 显示存储空间项，支持动画效果和详细信息展示
 */
public class StorageItem {

    private Context context;
    /**
     * KIND_INTERNAL selects the big layout in bind, and any other value selects the small one.
     */
    private int layoutType = StorageListBuilder.StorageEntry.KIND_INTERNAL; // 布局类型：大/小
    /**
     * Ratio of 187 dp to 243 dp converted to pixels, about 0.77.
     */
    private float scale; // 尺寸缩放比例
    /**
     * The numeric part of the entry size, which revealDetails counts up to.
     */
    private int barLength; // 数值动画的目标值

    private View rootView;    // 根视图
    private View contentView; // 内容视图
    /**
     * Package-private so that ItemTextUpdateListener and ItemSizeUpdateListener can write to these
     * views.
     */
    TextView sizeView;    // 大小显示视图
    ImageView circleView; // 圆形视图
    private TextView nameView; // 名称显示视图
    private TextView unitView; // 单位显示视图

    private String path; // 存储路径
    /**
     * The container code treats 1 as the front slot and 3 as the back slot.
     */
    private int position; // 在容器中的位置索引

    public StorageItem(Context context) {
        this.context = context;
        initScale();
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void initScale() {
        int bigCircleMaxRadius = ScreenUtils.dpToPx(context, 243);
        int circleMaxRadius = ScreenUtils.dpToPx(context, 187);
        this.scale = (float) circleMaxRadius / bigCircleMaxRadius;
    }

    /**
     * 动态调整组件大小
     * 根据缩放比例调整圆形视图大小
     *
     * @param size 基础尺寸
     */
    public void setBarSize(int size) {
        // The cast truncates the result. For example, 400 becomes 307, since 400 × 0.7695 = 307.8.
        int circleSize = (int) (size * scale);

        // Calling this before bind throws NullPointerException, because circleView is still null.
        RelativeLayout.LayoutParams circleParams = (RelativeLayout.LayoutParams) circleView.getLayoutParams();
        circleParams.width = circleSize;  // 圆形视图宽度
        circleParams.height = circleSize; // 圆形视图高度

        circleView.setLayoutParams(circleParams);
        circleView.postInvalidate();
    }

    /**
     * 绑定数据与视图
     *
     * @param entry 存储条目数据
     * @param type  布局类型（大/小）
     */
    public void bind(StorageListBuilder.StorageEntry entry, int type) {
        // The type argument overrides any layout type set earlier.
        setLayoutType(type);

        LayoutInflater inflater = LayoutInflater.from(context);

        // 根据类型选择布局
        if (layoutType
                == StorageListBuilder.StorageEntry.KIND_INTERNAL) {
            // Inflated with no parent, so attaching rootView to a container is left to the caller.
            rootView = inflater.inflate(R.layout.storage_item_layout_big, null);
        } else {
            rootView = inflater.inflate(R.layout.storage_item_layout_small, null);
        }

        contentView = rootView.findViewById(R.id.ll_txt_content);
        circleView = (ImageView) rootView.findViewById(R.id.iv_circular);
        nameView = (TextView) rootView.findViewById(R.id.tv_storage_name);
        sizeView = (TextView) rootView.findViewById(R.id.tv_storage_size);
        unitView = (TextView) rootView.findViewById(R.id.tv_storage_unit);

        // 设置数据
        nameView.setText(entry.label);
        // The number and the unit are derived separately from the same byte size, so the number
        // counts up while the unit stays fixed.
        barLength = FileSizeFormatter.getSizeNumber(entry.size);
        unitView.setText(FileSizeFormatter.getSizeUnit(entry.size));

        // 初始隐藏文本
        unitView.setVisibility(View.INVISIBLE);
        // The text stays hidden until revealDetails.
        sizeView.setVisibility(View.INVISIBLE);
        nameView.setVisibility(View.INVISIBLE);
    }

    /**
     * 向外展开动画
     * 使项目渐渐放大并消失
     */
    public void animateOutward() {
        // Both branches fade contentView to transparent over 600 ms. The big layout grows from
        // half to full size, while the small one grows from full to double size.
        if (layoutType == StorageListBuilder.StorageEntry.KIND_INTERNAL) {
            // 大布局的缩放动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentView,
                    View.SCALE_X, 0.5F, 1.0F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentView,
                    View.SCALE_Y, 0.5F, 1.0F);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView,
                    View.ALPHA, 1.0F, 0.0F);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(600L);
            animatorSet.playTogether(scaleX, scaleY, alpha);
            animatorSet.start();
        } else {
            // 小布局的缩放动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentView,
                    View.SCALE_X, 1.0F, 2.0F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentView,
                    View.SCALE_Y, 1.0F, 2.0F);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView,
                    View.ALPHA, 1.0F, 0.0F);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(600L);
            animatorSet.playTogether(scaleX, scaleY, alpha);
            animatorSet.start();
        }

        // 圆形视图尺寸同步动画
        int currentSize = circleView.getWidth();
        // Doubling the current width, for example from 300 to 600, runs alongside the text
        // animation. Before the view is laid out, getWidth returns 0, so the circle animates from
        // 0 to 0.
        animateSize(currentSize, currentSize * 2);
    }

    /**
     * 向内收缩动画
     * 使项目渐渐缩小并淡出
     */
    public void animateInward() {
        // These scales are the reverse of animateOutward, but alpha still goes from 1 to 0, so the
        // text fades out in both directions.
        if (layoutType == StorageListBuilder.StorageEntry.KIND_INTERNAL) {
            // 大布局的缩放动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentView,
                    View.SCALE_X, 1.0F, 0.5F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentView,
                    View.SCALE_Y, 1.0F, 0.5F);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView,
                    View.ALPHA, 1.0F, 0.0F);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(600L);
            animatorSet.playTogether(scaleX, scaleY, alpha);
            animatorSet.start();
        } else {
            // 小布局的缩放动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentView,
                    View.SCALE_X, 2.0F, 1.0F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentView,
                    View.SCALE_Y, 2.0F, 1.0F);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView,
                    View.ALPHA, 1.0F, 0.0F);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(600L);
            animatorSet.playTogether(scaleX, scaleY, alpha);
            animatorSet.start();
        }

        // 圆形视图尺寸同步动画
        int currentSize = circleView.getWidth();
        // Integer halving rounds down, so a width of 301 animates to 150.
        animateSize(currentSize, currentSize / 2);
    }

    /**
     * 显示详细信息
     * 渐显文本并更新数值动画
     */
    public void revealDetails() {
        // The text views must be made visible before the fade, or the alpha animation would have
        // no visible effect.
        sizeView.setVisibility(View.VISIBLE);
        unitView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);

        // 内容淡入
        ObjectAnimator fade = ObjectAnimator.ofFloat(contentView,
                View.ALPHA, 0.0F, 1.0F);
        fade.setDuration(600L);
        fade.start();

        // 数值递增动画
        ValueAnimator animator = ValueAnimator.ofInt(0, barLength);
        // The count runs from 0 to barLength over the same 600 ms as the fade. If barLength is 0,
        // the text stays at 0.
        animator.addUpdateListener(new ItemTextUpdateListener(this));
        animator.setDuration(600L);
        animator.start();
    }

    /**
     * 尺寸变化动画
     *
     * @param fromSize 起始尺寸
     * @param toSize   目标尺寸
     */
    private void animateSize(int fromSize, int toSize) {
        // Shared by both directions. Each frame sets the circle's width and height to the same
        // value.
        ValueAnimator animator = ValueAnimator.ofInt(fromSize, toSize);
        animator.addUpdateListener(new ItemSizeUpdateListener(this));
        animator.setDuration(600L);
        animator.start();
    }

    /**
     * Returns null until bind has run.
     */
    public View getRootView() {
        return rootView;
    }

    public View getCircleView() {
        return circleView;
    }
}
