/*
 * Builds and updates one storage-device row. createView inflates the row, keeps its views and
 * wires the click handler. bindData sets the name, picks the internal or removable icon and
 * redraws the sizes, and setSizes stores new used and total bytes and redraws them too. createView
 * must run before bindData, which touches the views without null checks; the two redraw helpers
 * skip their work while their views are still null. Sizes start at zero, so a row shows an empty
 * bar and "0" until setSizes supplies positive values.
 */
package com.android.easy.analysis.ui.home.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathUtils;
import com.storage.space.es.diskanalyzer.R;

public class DeviceItem {
    /**
     * Package-visible because DeviceItemClickListener reads path directly.
     */
    String path;
    private String label;
    private long usedBytes;
    private long totalBytes;
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private SeekBar progressBar;

    public View createView(Context context, boolean openOnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_block_item, null);
        iconView = (ImageView) view.findViewById(R.id.icon);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        sizeView = (TextView) view.findViewById(R.id.tv_size);
        progressBar = (SeekBar) view.findViewById(R.id.progress);
        progressBar.setPadding(0, 0, 0, 0);
        view.setOnClickListener(new DeviceItemClickListener(this, openOnClick, context));
        return view;
    }

    public void bindData() {
        nameView.setText(label);
        // The internal icon is chosen only on an exact string match with the internal storage
        // path; any other string, even another spelling of the same directory, gets the removable
        // icon.
        String title = PathUtils.getInternalStoragePath();
        if (title.equals(path)) {
            iconView.setImageResource(R.drawable.icon_internal);
        } else {
            iconView.setImageResource(R.drawable.icon_sdcard);
        }
        updateProgress();
        updateSizeText();
    }

    public void setSizes(long used, long total) {
        usedBytes = used;
        totalBytes = total;
        updateProgress();
        updateSizeText();
    }

    private void updateProgress() {
        if (progressBar == null) {
            return;
        }
        if (usedBytes <= 0 || totalBytes <= 0) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            return;
        }
        // SeekBar takes int values, so totals above Integer.MAX_VALUE are both divided by 10000 to
        // keep the ratio: 64,000,000,000 total and 20,000,000,000 used become max 6,400,000 and
        // progress 2,000,000. The scaled values fit only while totalBytes stays below 10000 ×
        // Integer.MAX_VALUE.
        if (totalBytes > Integer.MAX_VALUE) {
            int used = (int) (usedBytes / 10000);
            int total = (int) (totalBytes / 10000);
            progressBar.setMax(total);
            progressBar.setProgress(used);
        } else {
            progressBar.setMax((int) totalBytes);
            progressBar.setProgress((int) usedBytes);
        }
    }

    private void updateSizeText() {
        if (sizeView == null) {
            return;
        }
        // Zero or negative values show "0" instead of formatted sizes, matching the empty bar
        // drawn by updateProgress.
        if (usedBytes <= 0 || totalBytes <= 0) {
            sizeView.setText("0");
            return;
        }
        sizeView.setText(AnalysisApplication.getInstance().getString(R.string.block_item_card_size,
                FileSizeFormatter.formatSize(usedBytes), FileSizeFormatter.formatSize(totalBytes)));
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
