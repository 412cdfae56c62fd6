/*
 * Links CardScanView's four ImageView fields to views found by id under a source view, and clears
 * them again. The constructor fills every field with a required, type-checked lookup. unbind nulls
 * the fields and can run only once: a second call sees target cleared and throws.
 */
package com.android.easy.analysis.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.storage.space.es.diskanalyzer.R;

public class CardScanView_ViewBinding implements Unbinder {
    private CardScanView target;

    public CardScanView_ViewBinding(CardScanView target, View source) {
        this.target = target;

        // Required lookups fail during binding if an id is missing or the view is not an
        // ImageView, instead of leaving a null field.
        target.cardIv1 = Utils.findRequiredViewAsType(source, R.id.iv_scan_card1, "field 'cardIv1'", ImageView.class);
        target.cardIv2 = Utils.findRequiredViewAsType(source, R.id.iv_scan_card2, "field 'cardIv2'", ImageView.class);
        target.cardIv3 = Utils.findRequiredViewAsType(source, R.id.iv_scan_card3, "field 'cardIv3'", ImageView.class);
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.iv_center_icon, "field 'iconIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        CardScanView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardIv1 = null;
        target.cardIv2 = null;
        target.cardIv3 = null;
        target.iconIv = null;
    }
}
