/*
 * Computes points along a quadratic Bézier curve for a ValueAnimator, blending the start value,
 * the fixed control point given at construction and the end value by the animation fraction.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * This is a {@link TypeEvaluator} used for plotting points on a bezier curve.
 *  二阶贝塞尔曲线
 */

public class BezierEvaluator implements TypeEvaluator {

    // 控制点
    private Point controlPoint;

    public BezierEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Point startPoint = (Point) startValue;
        Point endPoint = (Point) endValue;
        return interpolate(fraction, startPoint, endPoint);
    }

    public Point interpolate(float fraction, Point startPoint, Point endPoint) {
        // Applies (1-t)²·P0 + 2t(1-t)·C + t²·P2 per axis, and the int cast drops the fraction;
        // e.g. t=0.5, start (0,0), control (100,0), end (100,100) gives x=0+50+25=75, y=0+0+25=25,
        // so (75,25).
        int x = (int)((1 - fraction) * (1 - fraction) * startPoint.x
                + 2 * fraction * (1 - fraction) * controlPoint.x
                + fraction * fraction * endPoint.x);
        int y = (int)((1 - fraction) * (1 - fraction) * startPoint.y
                + 2 * fraction * (1 - fraction) * controlPoint.y
                + fraction * fraction * endPoint.y);
        return new Point(x, y);
    }
}
