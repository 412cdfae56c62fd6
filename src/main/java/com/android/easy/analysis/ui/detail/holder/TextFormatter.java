package com.android.easy.analysis.ui.detail.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.easy.analysis.monitor.MonitorListItem;
import com.storage.space.es.diskanalyzer.R;

/**
 * Row of the battery app list: icon, label and the CPU share, shown as on the battery card
 * (0.01% at least, 100.0% at most).
 */
public class TextFormatter extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView nameText;
    private TextView ratioText;

    public TextFormatter(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_file_icon);
        nameText = (TextView) itemView.findViewById(R.id.file_name);
        ratioText = (TextView) itemView.findViewById(R.id.file_size);
    }

    public void bind(MonitorListItem item, int position) {
        iconView.setImageDrawable(item.appInfo.getIcon());
        nameText.setText(item.appInfo.getLabel());
        if (item.cpuRatio > 99.9f) {
            ratioText.setText("100.0%");
        } else if (item.cpuRatio > 0.01f) {
            ratioText.setText(com.android.easy.analysis.ui.detail.utils.TextFormatter.format("%.2f%%", item.cpuRatio));
        } else {
            ratioText.setText("0.01%");
        }
    }
}
