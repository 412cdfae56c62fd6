/*
 * Shows a Photo in a list row: a thumbnail, the display name, a checkbox whose state comes from
 * the caller, and an icon for the compression level stored for the file. The row height is set
 * directly in pixels by the caller.
 */
package com.android.easy.analysis.photosliming.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.photosliming.core.model.Item;
import com.android.easy.analysis.photosliming.core.model.Photo;
import com.android.easy.analysis.ui.base.BaseViewHolder;
import com.storage.space.es.diskanalyzer.R;

public class PhotoViewHolder extends BaseViewHolder<Item> {

    @BindView(R.id.view)
    ImageView imageView;
    @BindView(R.id.checkbox)
    public CheckBox checkBox;
    @BindView(R.id.message)
    TextView textView;
    @BindView(R.id.quality_iv)
    ImageView qualityIv;

    public PhotoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bind(Item item, Object... extras) {
        if (item == null) return;
        if (item instanceof Photo) {
            Photo photo = (Photo) item;
            FileEntry fileEntry = photo.file;
            checkBox.setOnCheckedChangeListener(null);
            loadThumbnail(imageView, fileEntry, R.drawable.img_album_icon);
            textView.setText(fileEntry.getDisplayName());

            boolean checked = (boolean) extras[0];
            checkBox.setChecked(checked);

            // Each bind runs a database lookup, and -1 means the file has no compression record,
            // so the icon is hidden.
            int level = photo.qualityLevel();
            if (level != -1) {
                setQualityIcon(level);
                qualityIv.setVisibility(View.VISIBLE);
            } else {
                qualityIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps level 0, gentle in Compressor, and level 1, aggressive, to their icons.
     */
    private void setQualityIcon(int level) {
        switch (level) {
        case 0:
            qualityIv.setImageResource(R.drawable.img_compressor_h);
            break;
        case 1:
            qualityIv.setImageResource(R.drawable.img_compressor_l);
            break;
        default:
            qualityIv.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * The argument is used unchanged as the row height in pixels. Existing layout params are
     * updated in place, and new ones are made only when none are set.
     */
    public void setItemHeight(int albumMarginEnd) {
        final int itemHeight = albumMarginEnd;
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
