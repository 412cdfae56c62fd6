/*
 * Base RecyclerView adapter that inflates each row from getItemLayoutId and builds its holder
 * through createViewHolder. It then attaches click and long-click relays, which report the
 * holder's layout position to the adapter's listeners.
 */
package com.android.easy.analysis.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.easy.analysis.util.Logger;

public abstract class AbsBaseAdapter extends RecyclerView.Adapter {

    /**
     * Package-visible so that ItemClickListener and ItemLongClickListener can read the listener
     * current when a click happens.
     */
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;

    private LayoutInflater inflater;


    public AbsBaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item keeps its id only while it keeps its place.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = inflater.inflate(getItemLayoutId(viewType), parent, false);
        RecyclerView.ViewHolder viewHolder = createViewHolder(itemView, viewType);
        if (viewHolder == null) {
            Logger.d("AbsBaseAdapter", "onCreateViewHolder viewHolder is null!");
        } else {
            // A relay is attached only if its listener was set before the holder was created;
            // holders created earlier get no click handling from here.
            if (itemClickListener != null) {
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder));
            }
            if (itemLongClickListener != null) {
                viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, viewHolder));
            }
        }
        return viewHolder;
    }

    public abstract int getItemLayoutId(int viewType);
    public abstract RecyclerView.ViewHolder createViewHolder(View itemView, int viewType);


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
