/*
 * Connects GalleryViewHolder's view fields to child views of the row by id, and clears them again.
 */
package com.android.easy.analysis.photosliming.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.easy.analysis.ui.view.RoundImageView;
import com.storage.space.es.diskanalyzer.R;

public class GalleryViewHolder_ViewBinding implements Unbinder {
    private GalleryViewHolder target;

    /**
     * Each lookup throws if the id is missing or the view has another type, so a layout lacking
     * any of these five views fails here rather than later in bind.
     */
    public GalleryViewHolder_ViewBinding(GalleryViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.view, "field 'imageView'", RoundImageView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.typeIconIv = Utils.findRequiredViewAsType(source, R.id.type_icon, "field 'typeIconIv'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", TextView.class);
    }

    /**
     * Can run only once: target is cleared first, so a second call throws. All five view fields
     * are set to null so the holder keeps no references to the views.
     */
    @Override
    public void unbind() {
        GalleryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.checkBox = null;
        target.typeIconIv = null;
        target.nameTv = null;
        target.countTv = null;
    }
}
