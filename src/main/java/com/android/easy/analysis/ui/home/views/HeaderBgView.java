/*
 * View that paints a header background with a vertical orange-to-yellow gradient. In the default
 * mode it fills the region above a downward curve and clips the drawing to a circle centred
 * horizontally at centerY with the given radius. The curve's ends sit at maxy and its control
 * point lies waveHeight lower. The rect mode instead fills a plain rectangle down to showHeight.
 * setMaxy and setRadius update the derived values and request a redraw through postInvalidate,
 * which works from any thread.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.easy.analysis.util.ScreenUtils;

public class HeaderBgView extends View {
	private int centerY;
	private HeaderBgView.BgAnimationCallback bgAnimationCallback;
	private Region.Op clipOp;
	private Paint gradientPaint;
	private float maxy;
	private float radius;
	private int showHeight;
	private Paint strokePaint;
	private int waveHeight;
	private int screenHeight;
	private boolean useRectMode;
	private boolean animating = false;
	private boolean wavy = false;
	public HeaderBgView(Context ctx, AttributeSet set) {
		super(ctx, set);
		this.clipOp = Region.Op.REPLACE;
		this.waveHeight = 60;
		this.radius = 100f;
		initView();
	}

	public HeaderBgView(Context ctx, AttributeSet set, int defStyle) {
		super(ctx, set, defStyle);
		this.clipOp = Region.Op.REPLACE;
		this.waveHeight = 60;
		this.radius = 100f;
		initView();
	}
	public int getmShowHeight() {
		return this.showHeight;
	}

	public float getRadius() {
		return this.radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		postInvalidate();
	}

	public float getMaxy() {
		return this.maxy;
	}

	public void setMaxy(float value) {
		this.maxy = value;
		// waveHeight / 2 is integer division done before the addition; with waveHeight 60 and maxy
		// 900, showHeight becomes 930.
		this.showHeight = (int) (this.waveHeight / 2 + value);
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initView() {
		// LAYER_TYPE_SOFTWARE
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		screenHeight = ScreenUtils.getScreenHeight(getContext());
		// maxy starts at three quarters of the screen height; for a 1920 px screen that gives
		// 1440, and showHeight becomes 1470.
		this.maxy = ((float) screenHeight) * 0.75f;
		this.showHeight = (int) (this.maxy + this.waveHeight / 2);
		this.gradientPaint = new Paint();
		// The gradient runs from y 0 to y 1000 in view coordinates with CLAMP, so everything below
		// 1000 gets the end colour; the shared x of 300 has no visible effect on a vertical
		// gradient.
		LinearGradient linearGradient = new LinearGradient(300f, 0, 300f, 1000f, new int[] { 0xFFEF5239,
				0xFFFDB343 }, null, Shader.TileMode.CLAMP);
		gradientPaint.setShader(linearGradient);
		gradientPaint.setAntiAlias(true);
		this.gradientPaint.setStyle(Paint.Style.FILL);
		this.strokePaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!useRectMode) {
			drawCurvedHeader(canvas);
		} else {
			drawGradientRect(canvas);
		}
	}

	private void drawGradientRect(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), showHeight, gradientPaint);
	}

	private void drawCurvedHeader(Canvas canvas) {
		int width = getWidth();
		canvas.save();
		Path circle = new Path();
		circle.addCircle(width / 2, (float) this.centerY, this.radius, Path.Direction.CW);
		// The clip is set before the path is drawn, so only the part of the curved shape inside
		// the circle is painted.
		canvas.clipPath(circle, this.clipOp);
		Path path = new Path();
		path.setFillType(Path.FillType.WINDING);
		path.moveTo(0f, this.maxy);
		// A quadratic curve's midpoint lies halfway to its control point, so the lowest point is
		// maxy + waveHeight / 2; with maxy 1440 that is 1470, which equals showHeight.
		path.quadTo(width / 2, this.maxy + this.waveHeight, (float) width, this.maxy);
		path.lineTo((float) width, 0f);
		path.lineTo(0f, 0f);
		canvas.drawPath(path, this.gradientPaint);
		// Restoring removes the circle clip, so later drawing on this canvas is not confined to
		// it.
		canvas.restore();
	}

	public void setmBgAnimationCallback(HeaderBgView.BgAnimationCallback callback) {
		this.bgAnimationCallback = callback;
	}


	public interface BgAnimationCallback {}

	
}
