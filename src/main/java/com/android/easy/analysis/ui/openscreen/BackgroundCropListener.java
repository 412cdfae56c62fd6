/*
 * Crops a bitmap to its view's measured height just before drawing, keeping the vertical middle,
 * and sets the result as the view's background; the activity only supplies resources for the
 * drawable.
 */
package com.android.easy.analysis.ui.openscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

final class BackgroundCropListener implements ViewTreeObserver.OnPreDrawListener {
    final Bitmap bitmap;
    final View view;
    final Activity activity;

    BackgroundCropListener(Bitmap originBitmap, View targetView, Activity ownerActivity) {
        bitmap = originBitmap;
        view = targetView;
        activity = ownerActivity;
    }

    @Override
    public boolean onPreDraw() {
        Bitmap croppedBitmap;
        if (!bitmap.isRecycled()) {
            // 计算居中裁剪的上边距
            int height = view.getMeasuredHeight();
            // Half the surplus is cut from top and from bottom: a 1200 px bitmap on an 800 px view
            // gives 200, keeping rows 200 to 999; a bitmap shorter than the view clamps to 0 and
            // keeps its full height.
            int scaledHeight = (bitmap.getHeight() - height) / 2;

            if (scaledHeight < 0) {
                scaledHeight = 0;
            }

            int createdHeight = bitmap.getHeight() - scaledHeight * 2 < bitmap.getHeight() ?
                    bitmap.getHeight() - scaledHeight * 2 : bitmap.getHeight();

            croppedBitmap = Bitmap.createBitmap(bitmap, 0, scaledHeight, bitmap.getWidth(), createdHeight);
            // The source is recycled only when a distinct copy was made, and once it is recycled
            // later pre-draw passes skip all work.
            if (!croppedBitmap.equals(bitmap)) {
                bitmap.recycle();
                System.gc();
            }

            // 设置背景图片
            view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), croppedBitmap));
        }

        return true;
    }
}
