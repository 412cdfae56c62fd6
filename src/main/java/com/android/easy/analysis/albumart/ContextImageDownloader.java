package com.android.easy.analysis.albumart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.storage.space.es.diskanalyzer.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds the app's own schemes to the image loader: "es_drawable://" with a drawable id or name,
 * "appIcon://" with a package name and "folderIcon://" with a tint colour.
 */
public class ContextImageDownloader extends BaseImageDownloader {

    private static final String SCHEME_DRAWABLE = "es_drawable://";
    private static final String SCHEME_APP_ICON = "appIcon://";
    private static final String SCHEME_FOLDER_ICON = "folderIcon://";
    private static final int DEFAULT_ICON_SIZE = 96;

    public ContextImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        Drawable drawable;
        if (imageUri.startsWith(SCHEME_DRAWABLE)) {
            String name = imageUri.substring(SCHEME_DRAWABLE.length());
            int resId;
            try {
                resId = Integer.parseInt(name);
            } catch (NumberFormatException e) {
                resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            }
            if (resId == 0) {
                throw new IOException("no drawable " + name);
            }
            drawable = ContextCompat.getDrawable(context, resId);
        } else if (imageUri.startsWith(SCHEME_APP_ICON)) {
            try {
                drawable = context.getPackageManager().getApplicationIcon(imageUri.substring(SCHEME_APP_ICON.length()));
            } catch (Exception e) {
                throw new IOException(e.toString());
            }
        } else if (imageUri.startsWith(SCHEME_FOLDER_ICON)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.format_folder).mutate();
            try {
                drawable.setColorFilter(Integer.parseInt(imageUri.substring(SCHEME_FOLDER_ICON.length())),
                        PorterDuff.Mode.SRC_IN);
            } catch (NumberFormatException e) {
                // untinted
            }
        } else {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
        return toPngStream(drawable);
    }

    private static InputStream toPngStream(Drawable drawable) throws IOException {
        if (drawable == null) {
            throw new IOException("no drawable");
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
