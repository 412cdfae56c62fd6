/*
 * WebView subclass that catches exceptions thrown by the base class while drawing, handling
 * touches and handling keys, and logs them instead of letting them escape. A DPAD_CENTER press on
 * an editable page element toggles the soft keyboard instead of reaching the page. The check runs
 * in dispatchKeyEvent, which sees the key first, and again in onKeyDown. When touch or key
 * handling fails, the event is reported as consumed.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

public class AnalysisWebView extends WebView {

    public AnalysisWebView(Context context) {
        super(context);
    }

    public AnalysisWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalysisWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A drawing error is printed and dropped, so that frame keeps whatever the base class had
     * drawn before it threw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true after a failure reports the touch as consumed, so the rest of the gesture
     * keeps coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        try {
            handled = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // DPAD_CENTER on an editable field toggles the soft keyboard
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && getHitTestResult().getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the key is not DPAD_CENTER on an edit field, or when the hit test or
        // keyboard toggle above threw.
        try {
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // Only IllegalStateException from the base dispatch is caught here; failures in the toggle
        // check are caught by the inner block, and dispatch then continues normally.
        try {
            try {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && getHitTestResult().getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handled = super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A redraw is requested before measuring, so each measure pass also schedules a new draw.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
