/*
 * Shows garbage folders as rows with an app icon, a label, a size and a "+" count.
 * onCreateViewHolder makes a CmsPathViewHolder and onBindViewHolder fills it through bind. When an
 * OnItemClickListener has been set, each row also gets a CmsPathClickListener, which hands the
 * tapped folder to that listener.
 */
package com.android.easy.analysis.ui.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.garbage.GarbageFolderUpdater;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists garbage folders with icon, name and size. Row taps go to OnItemClickListener only when one
 * is set.
 */
public class CmsPathAdapter extends RecyclerView.Adapter {

    private Context context;
    private int mode;
    private List<GarbageCard.GarbageFolder> items;
    /**
     * This field is package-private because CmsPathClickListener reads it when a row is tapped.
     */
    OnItemClickListener listener;

    public CmsPathAdapter(Context context, int mode) {
        this.context = context;
        this.items = new ArrayList<GarbageCard.GarbageFolder>();
        this.mode = mode;
    }

    public void setOnItemClickListener(OnItemClickListener listner) {
        this.listener = listner;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(context).inflate(R.layout.analysis_fragment_cms_path_app_item, parent, false);
        return new CmsPathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GarbageCard.GarbageFolder item = items.get(position);
        ((CmsPathViewHolder) holder).bind(item);
        // The listener is checked at bind time. Rows bound before setOnItemClickListener get no
        // click handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new CmsPathClickListener(this, item));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The list is cleared and refilled in place, and the RecyclerView is not notified. The caller
     * must trigger a refresh afterwards.
     */
    public void setItems(List<GarbageCard.GarbageFolder> entries) {
        items.clear();
        items.addAll(entries);
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not search the view tree
     * again.
     */
    class CmsPathViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView sizeView;
        public TextView increaseView;

        public CmsPathViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_file_icon);
            nameView = (TextView) itemView.findViewById(R.id.file_name);
            sizeView = (TextView) itemView.findViewById(R.id.file_size);
            increaseView = (TextView) itemView.findViewById(R.id.file_size_increase);
        }


        public void bind(GarbageCard.GarbageFolder item) {
            // The icon is looked up by the folder's package name, and cleared when none is found.
            Drawable drawable = GarbageFolderUpdater.getAppIcon(item.packageName);
            if(drawable != null) {
                icon.setImageDrawable(drawable);
            } else {
                icon.setImageDrawable(null);
            }

            nameView.setText(item.appLabel);
            sizeView.setText(FileSizeFormatter.format(item.size));
            // The text is the formatted fileCount with a leading "+".
            increaseView.setText("+" + FileSizeFormatter.format(item.fileCount));
        }
    }

    /**
     * Receives the folder of a tapped row. It only takes effect for rows bound after it was set.
     */
    public interface OnItemClickListener {
        public void onItemClick(GarbageCard.GarbageFolder entry);
    }
}
