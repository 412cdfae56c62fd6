package com.android.easy.analysis.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.easy.analysis.ui.view.addressbar.AddressBarStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of path segments separated by arrows. Empty segments are left out; a click on a segment
 * reports its index and the number of segments.
 */
public class AdvancedAddressBar extends LinearLayout {

    public interface OnAddressClickListener {
        void onAddressClick(View v, int index, int count);
    }

    private AddressBarStyle style;
    private boolean broadMode;
    private boolean loading;
    private OnAddressClickListener listener;

    public AdvancedAddressBar(Context context) {
        this(context, null);
    }

    public AdvancedAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setDrawableRes(AddressBarStyle style) {
        this.style = style;
    }

    public void setIsBroadMode(boolean broadMode) {
        this.broadMode = broadMode;
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnAddressBarClickListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null array clears the bar.
     */
    public void setDisplayPaths(String... paths) {
        removeAllViews();
        List<String> segments = new ArrayList<>();
        if (paths != null) {
            for (String p : paths) {
                if (!TextUtils.isEmpty(p)) {
                    segments.add(p);
                }
            }
        }
        final int count = segments.size();
        for (int i = 0; i < count; i++) {
            if (i > 0 && style != null && style.arrowDrawable != null) {
                ImageView arrow = new ImageView(getContext());
                arrow.setImageDrawable(style.arrowDrawable.getConstantState() != null
                        ? style.arrowDrawable.getConstantState().newDrawable() : style.arrowDrawable);
                addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            TextView segment = new TextView(getContext());
            segment.setText(segments.get(i));
            segment.setSingleLine(true);
            segment.setGravity(Gravity.CENTER_VERTICAL);
            segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, broadMode ? 15 : 13);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getResources().getDisplayMetrics()) + (style != null ? style.variant : 0);
            segment.setPadding(pad, 0, pad, 0);
            if (style != null) {
                if (style.textColorRes != 0) {
                    segment.setTextColor(getResources().getColor(style.textColorRes));
                }
                segment.setBackgroundDrawable(buildBackground());
            }
            final int index = i;
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !loading) {
                        listener.onAddressClick(v, index, count);
                    }
                }
            });
            segment.setClickable(i < count - 1 || (style != null && style.enabled));
            addView(segment, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private Drawable buildBackground() {
        StateListDrawable background = new StateListDrawable();
        if (style.pressedBackground != null && style.pressedBackground.getConstantState() != null) {
            background.addState(new int[]{android.R.attr.state_pressed},
                    style.pressedBackground.getConstantState().newDrawable());
        }
        if (style.normalBackground != null && style.normalBackground.getConstantState() != null) {
            background.addState(new int[]{}, style.normalBackground.getConstantState().newDrawable());
        }
        return background;
    }
}
