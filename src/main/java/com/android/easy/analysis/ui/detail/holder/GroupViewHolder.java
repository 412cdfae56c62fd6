package com.android.easy.analysis.ui.detail.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.storage.space.es.diskanalyzer.R;

/**
 * Group row of the expandable result list: title, size, arrow, check box and subtitle. Also built
 * for the sticky header, so it must not depend on a parent.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView sizeView;
    public TextView subtitleView;
    public ImageView arrowView;
    public CheckBox checkBox;

    public GroupViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.expandable_group_title);
        sizeView = (TextView) itemView.findViewById(R.id.expandable_group_size);
        subtitleView = (TextView) itemView.findViewById(R.id.expandable_group_subtitle);
        arrowView = (ImageView) itemView.findViewById(R.id.expandable_group_arrow);
        checkBox = (CheckBox) itemView.findViewById(R.id.expandable_group_checkbox);
    }
}
