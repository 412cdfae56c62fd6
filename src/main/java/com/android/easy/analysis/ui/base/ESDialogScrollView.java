/*
 * ScrollView whose height is capped at half the screen height; the height is read from the hosting
 * Activity's default display on every measure pass.
 */
package com.android.easy.analysis.ui.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

public class ESDialogScrollView extends ScrollView {
    private Context context = null;

    public ESDialogScrollView(Context context) {
        super(context);
        setContext(context);
    }

    public ESDialogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ESDialogScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the context is not an Activity, the cast fails, the exception is printed and the
        // original height spec is used unchanged.
        int newHeightMeasureSpec = heightMeasureSpec;
        try {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // AT_MOST lets short content stay short; on a display 1920 pixels tall, the view grows
            // to at most 960 pixels.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(dm.heightPixels / 2,
                    MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
