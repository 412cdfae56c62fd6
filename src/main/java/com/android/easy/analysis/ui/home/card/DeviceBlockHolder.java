/*
 * RecyclerView holder that wraps a StorageCard. attachBlock binds the card to the inflated
 * device_block_view, and bindBlock refreshes it with the title given at construction, so
 * attachBlock must run before bindBlock.
 */
package com.android.easy.analysis.ui.home.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.easy.analysis.ui.home.devices.StorageCard;
import com.storage.space.es.diskanalyzer.R;

public class DeviceBlockHolder extends RecyclerView.ViewHolder {

    private StorageCard block;
    protected Context context;
    String title;

    public DeviceBlockHolder(Context context, String title) {
        // Inflating with a null parent leaves the root without layout params, so full-size params
        // are set explicitly on the next lines.
        super(LayoutInflater.from(context).inflate(R.layout.device_block_layout, null));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(   ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(params);
        this.context = context;
        this.title = title;
    }

    public void attachBlock(StorageCard block) {
        this.block = block;
        block.bindView(itemView.findViewById(R.id.device_block_view));
    }

    public void bindBlock() {
        block.refresh(title);
    }
}
