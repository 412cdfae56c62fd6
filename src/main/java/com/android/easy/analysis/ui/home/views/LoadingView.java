/*
 * View that draws three grey dots across its width and animates them with three 600 ms linear
 * animators played together. onDraw starts the set the first time it draws while not animating.
 * Each animator sends its updates, with its dot index, to LoadingUpdateListener, and the set
 * reports to LoadingAnimatorListener; both listeners receive this view. onSizeChanged derives the
 * dot radius, resting positions and animators from the width. stopAnimation, also called on
 * detach, cancels the set so the next draw starts a new one.
 */
package com.android.easy.analysis.ui.home.views;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class LoadingView extends View {
	/**
	 * X positions, in view coordinates, at which onDraw centres each dot; indexes match the
	 * animator indexes.
	 */
	float[] dotOffsets = new float[3];
	boolean animating = false;
	AnimatorSet animatorSet;
	private ArrayList<ValueAnimator> animators;
	private int dotHeight;
	private int dotWidth;
	private Paint paint;
	private float dotRadius;
	private float width;

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDimens();
	}

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initDimens() {
		initPaint();
		// The wrap size is 30 dp by one fifth of that; at density 2 this gives 60 px by 12 px.
		dotWidth = dpToPx(30f);
		dotHeight = dotWidth / 5;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Clearing the flag after inflation lets the first onDraw start the animation.
		animating = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = measureSize(widthMeasureSpec, true);
		int h = measureSize(heightMeasureSpec, false);
		setMeasuredDimension(w, h);
	}

	private int measureSize(int measureSpec, boolean horizontal) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int padding = horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
		// EXACTLY uses the given size. Otherwise the size is the dot size plus padding, capped by
		// AT_MOST; for example, 60 plus 10 and 10 of padding under AT_MOST 50 gives 50.
		if (specMode == MeasureSpec.EXACTLY) { // Match_parent
			// or
			// exact
			// value
			result = specSize;
		} else { // Wrap_content / unspecified
			result = padding + (horizontal ? dotWidth : dotHeight);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		// For example, width 60 gives radius 6 and dots at 6, 30 and 54. The animators are rebuilt
		// here because their endpoints depend on width; a set that is already running is stopped
		// so that the next draw starts it again with the new ones.
		dotRadius = width / 10f;
		animators = createAnimators();
		if (animating) {
			stopAnimation();
		}

		dotOffsets[0] = dotRadius;
		dotOffsets[1] = width / 2f;
		dotOffsets[2] = width - dotRadius;

	}

	/**
	 * Relies on createAnimators having run in onSizeChanged; each call builds a new set and
	 * listener around the same three animators.
	 */
	private void startAnimation() {
		animating = true;
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators.get(0), animators.get(1), animators.get(2));
		animatorSet.addListener(new LoadingAnimatorListener(this));
		animatorSet.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 3; i++) {
			canvas.save();
			canvas.translate(dotOffsets[i], 0);
			// Each dot is drawn at the vertical centre, using integer division of the height.
			canvas.drawCircle(0, getHeight() / 2, dotRadius, paint);
			canvas.restore();
		}
		// Because onDraw runs repeatedly, the flag keeps only one set started at a time.
		if (!animating) {
			startAnimation();
		}

	}

	public void stopAnimation() {
		animating = false;
		clearAnimation();
		if (animatorSet != null) {
			animatorSet.cancel();
			animatorSet.end();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}

	protected void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xCCC7C7C7);
	}

	public int dpToPx(float dp) {
		Resources resources = getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel; 30 dp at density 2.625 gives
		// 78.75, and 79.25 truncates to 79.
		return (int) (dp * metrics.density + 0.5f);
	}

	public ArrayList<ValueAnimator> createAnimators() {
		ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
		for (int i = 0; i < 3; i++) {
			ValueAnimator animator = null;
			if (i == 0) {
				// The first dot moves from the left to the middle, the second from the middle to
				// the right, and the third from the right back to the left, so one cycle shifts
				// each dot into the next one's position.
				animator = ValueAnimator.ofFloat(dotRadius, width / 2);
			} else if (i == 1) {
				animator = ValueAnimator.ofFloat(width / 2, width - dotRadius);
			} else if (i == 2) {
				animator = ValueAnimator.ofFloat(width - dotRadius, dotRadius);
			}
			animator.setDuration(600);
			animator.setInterpolator(new LinearInterpolator());
			animator.addUpdateListener(new LoadingUpdateListener(this, i));
			animators.add(animator);
		}
		return animators;
	}
}
