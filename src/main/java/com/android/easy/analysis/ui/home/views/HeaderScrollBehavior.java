/*
 * CoordinatorLayout behaviour for a RecyclerView placed under a ResultViewLayout header. It
 * records the header in layoutDependsOn and keeps the list positioned just under the header's
 * bottom edge. During vertical nested scrolls it moves the header by changing its translationY.
 * Upward drags are consumed by the header until it has slid its full height away, and downward
 * leftover scroll brings it back toward zero. Flings are completed by a Scroller animation posted
 * frame by frame onto the header. Whether touches reach the list depends on the header state read
 * in onDependentViewChanged.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

public class HeaderScrollBehavior extends CoordinatorLayout.Behavior<RecyclerView> {
	public HeaderScrollBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
		// A weak reference is stored each time a ResultViewLayout dependency is seen.
		// getHeaderView relies on this having run, because headerRef starts out null.
		if (dependency instanceof ResultViewLayout) {
			headerRef = new WeakReference<View>(dependency);
			return true;
		}
		return false;
	}

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
		boolean parentLayoutLoaded = false;
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
		// A MATCH_PARENT list is laid out extraHeight taller than the parent.
		// onDependentViewChanged shifts the list up by the same extraHeight, so its top overlaps
		// the header's bottom by that amount.
		if (params.height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
			child.layout(0, 0, parent.getWidth(), parent.getHeight() + extraHeight);
			parentLayoutLoaded = true;
		} else {
			parentLayoutLoaded = super.onLayoutChild(parent, child, layoutDirection);
		}
		return parentLayoutLoaded;
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
		// Only nested scrolls with a vertical axis are accepted; horizontal-only scrolls are
		// ignored.
		return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

	private int state;
	private WeakReference<View> headerRef;
	private boolean headerAtTop;
	private boolean scrollingUp;
	private int extraHeight = 100;
	private boolean nestedScrolling = false;

	@Override
	public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
		// Any running fling is stopped so the new drag starts from the header's current
		// translation; FlingRunnable then stops reposting at its next frame.
		scroller.abortAnimation();
		super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
	}

	/**
	 * 滑动结束后，初始化view的参数
	 */

	@Override
	public void onStopNestedScroll(CoordinatorLayout parent, RecyclerView child, View target) {
		super.onStopNestedScroll(parent, child, target);
		// Clearing headerAtTop lets the next gesture's pre-scroll move the header again.
		headerAtTop = false;
		nestedScrolling = false;
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

		// Positive leftover means the list hit its end while moving up. Zero or negative leftover
		// moves the header down, and sets headerAtTop, which blocks onNestedPreScroll until the
		// gesture stops.
		if (dyUnconsumed > 0f) {
			headerAtTop = false;
		} else {
			View header = getHeaderView();
			if (header != null) {
				float y = header.getTranslationY() - dyUnconsumed;
				// The header moves only if the result stays below 0, and it is not clamped. For
				// example, -200 with dyUnconsumed -50 becomes -150, but -30 with -50 would reach
				// 20, so the header stays at -30.
				if (y < 0f) {
					header.setTranslationY(y);
				}
			}
			headerAtTop = true;
		}
	}

	/**
	 * 上滑（dy>0）时先移动头部并消耗 dy
	 */
	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy, int[] consumed) {
		scrollingUp = dy > 0;
		nestedScrolling = true;
		// The header takes the whole dy only while its new translation stays above -height. For
		// example, with height 500 and translation -480, a dy of 30 would give -510, so nothing is
		// consumed and the list scrolls instead.
		if (dy != 0 && !headerAtTop) {
			if (dy >= 0) {// Scrolling up
				View header = getHeaderView();
				if (header != null) {
					float y = header.getTranslationY() - dy;
					if (y > -header.getHeight()) {
						header.setTranslationY(y);
						consumed[1] = dy;
					}
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(CoordinatorLayout parent, RecyclerView child, MotionEvent event) {
		// For any state other than 3, every touch is intercepted and consumed here, so the list
		// receives none; with state 3 the default handling applies.
		return state != 3 ? true : super.onInterceptTouchEvent(parent, child, event);
	}
	@Override
	public boolean onTouchEvent(CoordinatorLayout parent, RecyclerView child, MotionEvent event) {
		return state != 3 ? true : super.onTouchEvent(parent, child, event);
	}
	@Override
	public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, RecyclerView recyclerView, final View header) {
		if (header instanceof ResultViewLayout) {
			// The state is copied from the header on each change, and state 2 makes the list
			// visible.
			state = ((ResultViewLayout) header).getmCurrentState();
			if (state == 2) {
				recyclerView.setVisibility(View.VISIBLE);
			}
		}
		// The list's top follows the header's bottom minus extraHeight; a header 600 high at
		// translation -100 with extraHeight 100 puts the list at 400.
		recyclerView.setTranslationY(header.getHeight() - extraHeight + header.getTranslationY());
		return true;
	}

	private View getHeaderView() {
		return headerRef.get();
	}

	private Scroller scroller;
	FlingRunnable flingRunnable;

	/**
	 * fling 时按方向修正速度，并用 scroller 把头部滚动到展开或收起的位置。
	 */
	@Override
	public boolean onNestedFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY, boolean consumed) {
		// The velocity sign is flipped when it disagrees with the direction of the last
		// pre-scroll. Because && binds tighter than ||, both halves of the test require
		// nestedScrolling.
		if ((velocityY > 0 && !scrollingUp && nestedScrolling) || (velocityY < 0 && scrollingUp) && nestedScrolling) {
			velocityY = -velocityY;
		}
		fling(velocityY, child);
		return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
	}

	@Override
	public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY) {
		return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
	}

	/**
	 * Negative velocity targets translation 0, but only when the first visible adapter position is
	 * 0 or 1. Zero or positive velocity targets -height. The duration is distance over speed, so
	 * 300 px at 1500 px/s takes 200 ms. With zero velocity it is 150 ms scaled by 1 plus the
	 * distance ratio, so 300 of 600 gives 225 ms.
	 */
	private boolean fling(float velocityY, final RecyclerView child) {
		final View header = getHeaderView();
		final float currentY = header.getTranslationY();  // 当前view移动的距离
		int minY = -header.getHeight();
		int currentPosition = child.getChildAdapterPosition(child.getChildAt(0));
		int distance;
		if (velocityY < 0) {//手指向下滑动，使得RVheader向下移动，移动的距离
			distance = (int) (0 - currentY);
			if (currentPosition > 1) {
				return false;
			}
		} else {//手指向上滑动，使得RVheader向上移动,移动的距离
			distance = (int) (minY - currentY);
		}
		float absVelocity = Math.abs(velocityY);
		int duration;
		int absDistance = Math.abs(distance);
		if (absVelocity > 0) {
			duration = Math.round(1000 * (absDistance / absVelocity));
		} else {
			float distanceRatio = (float) absDistance / header.getHeight();
			duration = (int) ((1 + distanceRatio) * 150);
		}
		scroller.startScroll(0, (int) currentY, 0, distance, duration);
		// A runnable is posted only if the scroller has not finished, and each call creates a
		// fresh FlingRunnable.
		if (scroller.computeScrollOffset()) {
			flingRunnable = new FlingRunnable(header);
			ViewCompat.postOnAnimation(header, flingRunnable);
		}
		return false;
	}

	/**
	 * Sets the header's translationY to the scroller's current Y and reposts itself on the next
	 * animation frame until computeScrollOffset reports the scroll is finished.
	 */
	private class FlingRunnable implements Runnable {
		private final View view;

		FlingRunnable(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			if (view != null && HeaderScrollBehavior.this.scroller != null) {
				if (scroller.computeScrollOffset()) {
					view.setTranslationY(scroller.getCurrY());
					ViewCompat.postOnAnimation(view, this);
				}
			}
		}
	}

}
