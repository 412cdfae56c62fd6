/*
 * Forwards a debounced click on the dialog's right bottom button to onClickBtn, which notifies the
 * dialog's right-click listener when one is set.
 */
package com.android.easy.analysis.photosliming;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConfirmClickListener extends DebouncingOnClickListener {
    final CompressConfirmDialog_ViewBinding binding;
    final CompressConfirmDialog dialog;

    ConfirmClickListener(CompressConfirmDialog_ViewBinding source, CompressConfirmDialog target) {
        this.binding = source;
        this.dialog = target;
    }

    @Override
    public void doClick(View view) {
        dialog.onClickBtn(view);
    }
}
