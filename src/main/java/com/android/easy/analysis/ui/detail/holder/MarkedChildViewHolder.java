package com.android.easy.analysis.ui.detail.holder;

import android.view.View;

import com.storage.space.es.diskanalyzer.R;

/**
 * Child row with the "backed up" badge (mode 15).
 */
public class MarkedChildViewHolder extends ChildViewHolder {
    public View badgeView;

    public MarkedChildViewHolder(View itemView, int mode) {
        super(itemView, mode);
        badgeView = itemView.findViewById(R.id.expandable_item_badge);
    }
}
