/*
 * Shows monitored apps as rows and opens the system details screen when a row is tapped.
 * onCreateViewHolder inflates each row into a TextFormatter holder, and onBindViewHolder fills it
 * and attaches an AppClickListener. That listener calls launchIntent back on this adapter.
 * setItems replaces the whole list. refreshItem and removeItem find a row by its position in items
 * and notify the RecyclerView about that row only.
 */
package com.android.easy.analysis.ui.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.easy.analysis.monitor.DeviceInfo;
import com.android.easy.analysis.monitor.MonitorListItem;
import com.android.easy.analysis.ui.detail.holder.TextFormatter;
import com.storage.space.es.diskanalyzer.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists monitored apps. Tapping a row opens the system app details screen for that row's package,
 * except for stopped apps.
 */
public class AppUsageAdapter extends RecyclerView.Adapter {
    /**
     * A CopyOnWriteArrayList lets binding iterate or read the list while another thread replaces
     * it, without a ConcurrentModificationException.
     */
    public List<MonitorListItem> items = new CopyOnWriteArrayList<>();
    private Context context;
    public AppUsageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached (false),
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.power_app_usage_list_item,parent,false);
        return new TextFormatter(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // The position comes from the RecyclerView, so it must be a valid index into items.
       // Changing items without a notify call can break this.
       final MonitorListItem item = getItem(position);
        TextFormatter textFormatter = (TextFormatter) holder;
        textFormatter.bind(item,position);
        final String packageName = item.appInfo.packageName;
        // A new listener is made on every bind, so a recycled row always opens the package of the
        // item it now shows.
        holder.itemView.setOnClickListener(new AppClickListener(this, item, packageName));
        }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * This does not notify the RecyclerView, so callers must refresh the list themselves after
     * replacing the items.
     */
    public void setItems(List<MonitorListItem> entries) {
        items.clear();
        items.addAll(entries);
    }

    private MonitorListItem getItem(int containerIndex){
        return items.get(containerIndex);
    }
    /**
     * A null package name does nothing. Otherwise the intent from DeviceInfo is started with this
     * adapter's context.
     */
    public void launchIntent(String packageName) {
        if (packageName != null) {
            Intent intent = DeviceInfo.getAppDetailsIntent(packageName);
            context.startActivity(intent);
        }
    }
    public void refreshItem(MonitorListItem containerItem) {
        if (containerItem != null && items != null) {
            // indexOf matches with equals(), so this finds the first row equal to the given item.
            int indx = items.indexOf(containerItem);
            notifyItemChanged(indx);
        }
    }

    public void removeItem(MonitorListItem containerItem) {
        if (containerItem != null && items != null) {
            // The index is read before the item is removed, because afterwards indexOf can no
            // longer find it.
            int indx = items.indexOf(containerItem);
            notifyItemRemoved(indx);
            items.remove(containerItem);
        }
    }
}
