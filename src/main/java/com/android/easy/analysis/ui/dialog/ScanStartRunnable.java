/*
 * Resets the scan image and stops the icon's own scan animation, then plays the intro animation
 * with a listener that makes the dialog cancelable when it ends.
 */
package com.android.easy.analysis.ui.dialog;

import android.view.View;

import com.storage.space.es.diskanalyzer.R;

// ScanStartRunnable类定义，实现Runnable
class ScanStartRunnable implements Runnable {
    // ProgressDialog实例
    final ProgressDialog dialog;
    
    //构造器方法，传入进度对话框实例
    ScanStartRunnable(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.mScanIv != null) {
            dialog.mScanIv.clearAnimation();
            dialog.mScanIv.setImageResource(R.drawable.img_scan_round);
            dialog.mScanIv.setVisibility(View.VISIBLE);
        }
        if (dialog.mIconView != null) {
            dialog.mIconView.stopScanAnimation();
        }
        // playScanAnimation uses mIconView, mContentRl and the other views without null checks, so
        // they must already be bound by now.
        ProgressAnimations.playScanAnimation(dialog, new ScanAnimatorListener(this));
    }
}
