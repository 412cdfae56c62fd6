package com.android.easy.analysis.ui.home.views;

import android.view.animation.Interpolator;

/**
 * 弹跳效果插值器
 * 先加速到终点，再两次逐渐减弱地回弹
 */
public class SpringInterpolator implements Interpolator {

    /**
     * 计算插值
     * 将动画过程分为三个阶段：加速、第一次回弹、第二次回弹
     *
     * @param t 动画进度(0到1)
     * @return 插值结果
     */
    @Override
    public float getInterpolation(float t) {
        // The phase boundaries are about 7/15 and 11/15. The pieces meet near 1.0 at both
        // boundaries, so the curve has no jump.
        return t < 0.46667F ? easeIn(t) : (t < 0.73333F ? easeMid(t) : easeOut(t));
    }

    /**
     * 加速阶段计算
     *
     * @param t 动画进度
     * @return 插值结果
     */
    private float easeIn(float t) {
        // Reaches 1 at t=0.46667, since 4.592 × 0.2178 ≈ 1.
        return 4.592F * t * t;
    }

    /**
     * 第一次回弹阶段计算
     *
     * @param t 动画进度
     * @return 插值结果
     */
    private float easeMid(float t) {
        // Dips to about 0.956 at t=0.6, then climbs back near 1.
        return 2.5F * t * t - 3.0F * t + 1.85556F;
    }

    /**
     * 第二次回弹阶段计算
     *
     * @param t 动画进度
     * @return 插值结果
     */
    private float easeOut(float t) {
        // Dips to about 0.991 near t=0.864, a smaller second bounce.
        return 0.625F * t * t - 1.08F * t + 1.458F;
    }

}
