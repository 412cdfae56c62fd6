/*
 * Builds and starts the progress dialog's intro animation. The content area slides left and
 * pulses, three start images pulse in width, the description fades in and the icon flips in, all
 * started together in one AnimatorSet. The caller's listener is attached to that set, so its end
 * callback fires once the longest child finishes. That child is the three 800 ms scale passes,
 * about 2400 ms after the start.
 */
package com.android.easy.analysis.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

// ProgressAnimations类定义，用于对ProgressDialog进行动画效果处理
public class ProgressAnimations {
    /**
     * 用于在进度对话框中显示扫描动画效果
     * @param dialog ProgressDialog实例，进度对话框实例
     * @param listener Animator.AnimatorListener实例，动画监听器实例
     */
    public static void playScanAnimation(ProgressDialog dialog, Animator.AnimatorListener listener) {
        AnimatorSet contentAnimator = buildContentAnimator(dialog);
        AnimatorSet iconStartAnimator = buildIconStartAnimator(dialog);
        ObjectAnimator describeAnimator = buildDescribeAnimator(dialog);
        ObjectAnimator rotationAnimator = buildIconRotationAnimator(dialog);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(listener);
        // with() makes every animator start at the same moment; durations differ: 800 ms for the
        // slide and the fade, 1000 ms for the flip, 2400 ms for the repeating scales.
        animatorSet.play(iconStartAnimator).with(describeAnimator).with(rotationAnimator).with(contentAnimator);
        animatorSet.start();
    }

    /**
     * 构建ProgressDialog中内容区域的动画效果
     * @param dialog ProgressDialog实例，进度对话框实例
     */
    private static AnimatorSet buildContentAnimator(ProgressDialog dialog) {
        // Reads the laid-out width and position at call time, so the views must already be
        // measured; before layout both are 0, and so is the slide distance.
        int width = dialog.mContentRl.getWidth();
        // For example, a width of 600 and a scan image left of 40 give an offset of -560, sliding
        // the content from 0 to -560 pixels over 800 ms.
        int offset = dialog.mScanIv.getLeft() - width;
        ObjectAnimator animator = ObjectAnimator.ofFloat(dialog.mContentRl, "translationX", new float[]{0f, offset});
        animator.setDuration(800);
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        return set;
    }

    /**
     * 构建ProgressDialog中图标区域的动画效果
     * @param dialog ProgressDialog实例，进度对话框实例
     */
    private static AnimatorSet buildIconStartAnimator(ProgressDialog dialog) {
        ImageView start1 = dialog.mIvStart1;
        ImageView start2 = dialog.mIvStart2;
        ImageView start3 = dialog.mIvStart3;
        // The start images become visible here; the second and third are set to 0.6 alpha and stay
        // there, since only their scaleX is animated.
        start1.setVisibility(View.VISIBLE);
        start2.setVisibility(View.VISIBLE);
        start3.setVisibility(View.VISIBLE);
        ViewCompat.setAlpha(start2, 0.6f);
        ViewCompat.setAlpha(start3, 0.6f);
        ObjectAnimator scale1 = ProgressAnimations.buildScaleXAnimator(start1, 2f);
        ObjectAnimator scale2 = ProgressAnimations.buildScaleXAnimator(start2, 2f);
        ObjectAnimator scale3 = ProgressAnimations.buildScaleXAnimator(start3, 2f);
        // The content area starts at 0.96 of its size and grows back to full size, three times, in
        // step with the image pulses.
        ObjectAnimator contentScaleX = ProgressAnimations.buildScaleXAnimator(dialog.mContentRl, 0.96f);
        ObjectAnimator contentScaleY = ProgressAnimations.buildScaleYAnimator(dialog.mContentRl, 0.96f);
        AnimatorSet set = new AnimatorSet();
        set.play(scale1).with(scale2).with(scale3).with(contentScaleX).with(contentScaleY);
        return set;
    }

    /**
     * 构建横向伸缩动画效果
     * @param view View实例，需要进行动画效果处理的View实例
     * @param scale 缩放比例
     */
    private static ObjectAnimator buildScaleXAnimator(View view, float scale) {
        // Animates from the given scale to 1; for 2, the view starts twice as wide and narrows to
        // its normal width.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{scale, 1f});
        // Each repeat jumps back to the start value instead of reversing.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(2);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * 构建纵向伸缩动画效果
     * @param view View实例，需要进行动画效果处理的View实例
     * @param scale 缩放比例
     */
    private static ObjectAnimator buildScaleYAnimator(View view, float scale) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{scale, 1f});
        // Two repeats give three 800 ms passes, 2400 ms in total.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(2);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * 构建描述动画效果
     * @param dialog ProgressDialog实例，进度对话框实例
     */
    private static ObjectAnimator buildDescribeAnimator(ProgressDialog dialog) {
        TextView describe = dialog.mTvDescribe;
        describe.setVisibility(View.VISIBLE);
        // Alpha is set to 0 before the start so the text does not appear at full opacity before
        // the fade begins.
        ViewCompat.setAlpha(describe, 0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(describe, "alpha", new float[]{0f, 1f});
        animator.setDuration(800);
        return animator;
    }

    /**
     * 构建图标旋转动画效果
     * @param dialog ProgressDialog实例，进度对话框实例
     */
    private static ObjectAnimator buildIconRotationAnimator(ProgressDialog dialog) {
        View iconView = dialog.mIconView;
        iconView.setVisibility(View.VISIBLE);
        // Turning rotationY from -180 to 0 degrees flips the icon around its vertical axis until
        // it faces front.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, "rotationY", new float[]{-180f, 0f});
        animator.setDuration(1000);
        return animator;
    }
}
