package com.android.easy.analysis.ui.fastscroller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.easy.analysis.ui.fastscroller.scroll.progress.TouchProgressCalculator;
import com.storage.space.es.diskanalyzer.R;

/**
 * Fast scroller beside a RecyclerView: a bar with a handle. Dragging the handle scrolls the list,
 * scrolling the list moves the handle, and the scroller hides itself a second after scrolling stops.
 */
public abstract class AbsRecyclerViewFastScroller extends FrameLayout {
    protected View bar;
    protected View handle;
    RecyclerView recyclerView;
    boolean dragging;
    protected boolean hasAddressBar;
    protected VisibilityListener visibilityListener;
    private RecyclerView.OnScrollListener onScrollListener;

    public AbsRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        bar = findViewById(R.id.scroll_bar);
        handle = findViewById(R.id.scroll_handle);
    }

    protected abstract int getLayoutResourceId();

    protected abstract TouchProgressCalculator getScrollProgressCalculator();

    public abstract void setScrollProgress(float progress);

    protected abstract void initCalculators();

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        if (onScrollListener == null) {
            onScrollListener = new FastScrollerScrollListener(this);
        }
        return onScrollListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getScrollProgressCalculator() == null) {
            initCalculators();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchProgressCalculator calculator = getScrollProgressCalculator();
        if (recyclerView == null || calculator == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            dragging = true;
            float progress = calculator.progressFromTouch(event);
            setScrollProgress(progress);
            int itemCount = recyclerView.getAdapter().getItemCount();
            post(new ScrollToPositionRunnable(this, (int) (itemCount * progress)));
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            onScrollIdle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hides the scroller a second after the list or the handle comes to rest, unless a drag is
     * still going on.
     */
    void onScrollIdle() {
        if (!dragging) {
            postDelayed(new HideScrollerRunnable(this), 1000);
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }
}
