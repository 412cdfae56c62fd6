package com.android.easy.analysis.ui.detail.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.storage.space.es.diskanalyzer.R;

/**
 * Child row of the expandable result list. The date is shown only in mode 15 (apps).
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public CheckBox checkBox;
    public TextView nameView;
    public TextView sizeView;
    public TextView dateView;

    public ChildViewHolder(View itemView, int mode) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.expandable_item_icon);
        checkBox = (CheckBox) itemView.findViewById(R.id.expandable_item_checkbox);
        nameView = (TextView) itemView.findViewById(R.id.expandable_item_name);
        sizeView = (TextView) itemView.findViewById(R.id.expandable_item_size);
        dateView = (TextView) itemView.findViewById(R.id.expandable_item_date);
        dateView.setVisibility(mode == 15 ? View.VISIBLE : View.GONE);
    }
}
