package com.android.easy.analysis.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.android.easy.analysis.albumart.ImageLoaderHelper;
import com.android.easy.analysis.filesystem.FileEntry;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {


    /**
     * Views are bound before initViews. Because initViews is called from this constructor, it runs
     * before the subclass constructor body and before subclass field initializers.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        initViews();
    }

    public abstract void initViews();

    public abstract void bind(T data, Object... args);

    /**
     * The item view's tag remembers the last loaded path, so rebinding the same path skips the
     * reload. A null entry shows defaultRes and clears the tag.
     */
    public void loadThumbnail(ImageView imageView, FileEntry fileEntry, int defaultRes){
        if (imageView != null) {
            if (fileEntry != null) {
                if (!fileEntry.getPath().equals(itemView.getTag())) {
                    itemView.setTag(fileEntry.getPath());
                    ImageLoaderHelper.displayFileThumbnail(fileEntry, imageView, defaultRes);
                }
            } else {
                itemView.setTag(null);
                imageView.setImageResource(defaultRes);
            }
        }
    }
}
