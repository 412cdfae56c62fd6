package com.android.easy.analysis.ui.detail;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * One toolbar menu entry. AbsBaseActivity builds the options menu from a list of these: the title
 * string or its resource, the drawable or an icon resource tinted with tintColor, the enabled and
 * visible flags and the click listener.
 */
public class ToolbarItem {
    private Drawable icon;
    private String title;
    private int iconRes;
    private int titleRes;
    private int tintColor;
    private boolean enabled = true;
    private boolean visible = true;
    private MenuItem.OnMenuItemClickListener clickListener;

    public ToolbarItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public ToolbarItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTintColor() {
        return tintColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public MenuItem.OnMenuItemClickListener getClickListener() {
        return clickListener;
    }

    public ToolbarItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public ToolbarItem setOnClickListener(MenuItem.OnMenuItemClickListener clickListener) {
        return setOnMenuItemClickListener(clickListener);
    }

    public ToolbarItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * A checked item is the one shown: the select-all / select-none pair shows one at a time.
     */
    public ToolbarItem setChecked(boolean checked) {
        return setVisible(checked);
    }
}
