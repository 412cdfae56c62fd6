/*
 * Drives the storage card on the home screen. In top-size mode it lists every storage path from
 * PathUtils2 as a device row and shows summed totals above them; otherwise it shows a single row
 * for rootPath. Calls must come in order: the constructor loads the paths, bindView finds the
 * views and adds the rows, and refresh then rebinds the rows and starts StorageStatsTask in the
 * background, which posts per-row and total sizes back to the main thread. deviceItems is shared
 * with that task and guarded by synchronizing on the list itself.
 */
package com.android.easy.analysis.ui.home.devices;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathUtil;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.util.CommonUtils;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.List;

public class StorageCard {
    private View rootView;
    private LinearLayout deviceContainer;
    private LinearLayout topSizeLayout;
    private TextView usedSizeText;
    private TextView totalSizeText;
    private TextView usedMeterText;
    private TextView totalMeterText;
    private Context context;

    private List<String> deviceNames;
    List<DeviceItem> deviceItems;
    private String rootPath;
    /**
     * True when exactly one storage path was found; the row list is then hidden and only the
     * totals show.
     */
    private boolean singleDevice;
    /**
     * Read by StorageStatsTask to decide whether to post totals, and passed to each row as its
     * openOnClick flag.
     */
    boolean showTopSize;

    public StorageCard(Context context, boolean showTopSize, String rootPath) {
        this.context = context;
        this.rootPath = rootPath;
        this.showTopSize = showTopSize;
        initLists();
    }

    private void initLists() {
        if (deviceNames == null) {
            deviceNames = new ArrayList<>();
        }
        if (deviceItems == null) {
            deviceItems = new ArrayList<>();
        }
        // Paths are loaded only in top-size mode; otherwise deviceNames stays empty and bindView
        // uses rootPath instead.
        if (showTopSize) {
            loadDevices();
        }
    }

    public void bindView(View view) {
        rootView = view;
        deviceContainer = (LinearLayout) rootView.findViewById(R.id.device_container);
        topSizeLayout = (LinearLayout) rootView.findViewById(R.id.top_size_layout);
        findViews();
        if (showTopSize) {
            topSizeLayout.setVisibility(View.VISIBLE);
            // Rows are added even when singleDevice will hide them, because StorageStatsTask sums
            // the totals from deviceItems.
            addDevices();
            if (singleDevice) {
                deviceContainer.setVisibility(View.GONE);
            } else {
                deviceContainer.setVisibility(View.VISIBLE);
            }
        } else {
            topSizeLayout.setVisibility(View.GONE);
            deviceContainer.setVisibility(View.VISIBLE);
            addDeviceItem(rootPath);
        }
    }

    /**
     * Rows are rebound right away with whatever sizes they hold, which are zero on the first call;
     * the background task posts the measured sizes later.
     */
    public void refresh(String info) {
        postStatsTask();
        refreshItems();
    }

    private void refreshItems() {
        for (DeviceItem item : deviceItems) {
            item.bindData();
        }
    }

    private void addDeviceItem(String path) {
        DeviceItem item = new DeviceItem();
        item.setPath(path);
        item.setLabel(PathUtil.getDisplayName(path));
        // Passing showTopSize makes rows open on tap only in top-size mode; the single rootPath
        // row ignores taps.
        View view = item.createView(context, showTopSize);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        deviceContainer.addView(view, param);
        // The lock keeps a running StorageStatsTask from iterating while a row is added; the add
        // waits until that task's loop ends.
        synchronized (deviceItems) {
            deviceItems.add(item);
        }
    }

    private void postStatsTask() {
        CommonUtils.runInBackground(new StorageStatsTask(this));
    }

    private void findViews() {
        usedSizeText = (TextView) rootView.findViewById(R.id.tv_used);
        totalSizeText = (TextView) rootView.findViewById(R.id.tv_total);
        usedMeterText = (TextView) rootView.findViewById(R.id.tv_used_meter);
        totalMeterText = (TextView) rootView.findViewById(R.id.tv_total_meter);
    }

    /**
     * Runs on the main thread through TotalStatsUpdate and needs findViews to have run; each size
     * is split into a number view and a unit view.
     */
    final void updateTotals(long used, long total) {
        usedSizeText.setText(FileSizeFormatter.formatSizeNumber(used));
        totalSizeText.setText(FileSizeFormatter.formatSizeNumber(total));
        usedMeterText.setText(FileSizeFormatter.formatSizeUnit(used));
        totalMeterText.setText(FileSizeFormatter.formatSizeUnit(total));
    }

    private void addDevices() {
        for (String path : deviceNames) {
            addDeviceItem(path);
        }
    }

    private void loadDevices() {
        deviceNames.addAll(PathUtils2.getStoragePaths());
        singleDevice = deviceNames.size() == 1;
    }

}
