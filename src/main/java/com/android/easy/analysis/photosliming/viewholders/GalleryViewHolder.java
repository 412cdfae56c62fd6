/*
 * Shows an Album in a list row: its name, its photo count, a thumbnail of its file and a checkbox.
 * The caller passes the checked state, and can set a row height built from a fixed dimension plus
 * the text height.
 */
package com.android.easy.analysis.photosliming.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.photosliming.core.model.Album;
import com.android.easy.analysis.photosliming.core.model.Item;
import com.android.easy.analysis.ui.base.BaseViewHolder;
import com.android.easy.analysis.ui.view.RoundImageView;
import com.storage.space.es.diskanalyzer.R;

public class GalleryViewHolder extends BaseViewHolder<Item> {

    @BindView(R.id.view)
    RoundImageView imageView;
    @BindView(R.id.checkbox)
    public CheckBox checkBox;
    @BindView(R.id.type_icon)
    ImageView typeIconIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.count_tv)
    TextView countTv;

    private int itemHeight;

    public GalleryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bind(Item item, Object... extras) {
        if (item == null) return;
        if (item instanceof Album) {
            Album album = (Album) item;
            FileEntry fileEntry = album.file;
            if (fileEntry == null) return;

            nameTv.setText(album.name);
            countTv.setText(String.valueOf(album.photos.size()));
            loadThumbnail(imageView, fileEntry, R.drawable.img_album_bg);

            boolean checked = (boolean) extras[0];
            // The listener is removed first, so that setting the recycled row's state does not
            // fire a listener left from its previous binding.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
        }
    }

    /**
     * Height is the dp_50 dimension in pixels plus textHeight. Existing layout params are changed
     * in place, and new ones are created only when the view has none.
     */
    public void setItemHeight(int textHeight) {
        itemHeight = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50) + textHeight;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight);
        } else {
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            layoutParams.height = itemHeight;
        }
        itemView.setLayoutParams(layoutParams);
    }

}
