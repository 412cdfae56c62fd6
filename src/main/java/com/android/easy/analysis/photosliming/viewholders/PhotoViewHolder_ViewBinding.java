/*
 * Connects PhotoViewHolder's four view fields to child views of the row by id, and clears them
 * again.
 */
package com.android.easy.analysis.photosliming.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.storage.space.es.diskanalyzer.R;

public class PhotoViewHolder_ViewBinding implements Unbinder {
    private PhotoViewHolder target;

    /**
     * Each lookup throws if the id is missing or has the wrong view type, so layout problems show
     * up when the holder is created.
     */
    public PhotoViewHolder_ViewBinding(PhotoViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.view, "field 'imageView'", ImageView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.message, "field 'textView'", TextView.class);
        target.qualityIv = Utils.findRequiredViewAsType(source, R.id.quality_iv, "field 'qualityIv'", ImageView.class);
    }

    /**
     * Works once: the target is cleared before the fields, and a repeat call throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        PhotoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.checkBox = null;
        target.textView = null;
        target.qualityIv = null;
    }
}
