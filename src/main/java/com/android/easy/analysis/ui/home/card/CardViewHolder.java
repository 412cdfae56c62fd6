/*
 * Base holder for the home screen cards. It inflates the card layout, keeps the context, and lets
 * each subclass find its views in initViews before any bind. Subclasses then fill those views from
 * a BaseCard in bind, and can use shared helpers for file icons and for switching the loading view
 * on and off.
 */
package com.android.easy.analysis.ui.home.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.easy.analysis.albumart.FileIconHelper;
import com.android.easy.analysis.albumart.ImageLoaderHelper;
import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.home.views.LoadingView;
import com.storage.space.es.diskanalyzer.R;

public abstract class CardViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public CardViewHolder(Context context, int layoutId) {
        // A stand-in parent lets the inflater read the root's layout params (width, margins).
        super(LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false));
        // context is set before initViews so subclasses can inflate rows from it there. Because
        // initViews runs inside this constructor, before a subclass's own field initializers, a
        // subclass field assigned in initViews must have no initializer, or that initializer would
        // overwrite it afterwards.
        this.context = context;
        initViews(this.itemView);
    }

    protected abstract void initViews(View view);

    public abstract void bind(BaseCard card, Context context);

    protected void bindFileIcon(FileEntry file, ImageView icon) {
        // A file with a thumbnail is loaded from its path with the default icon as placeholder;
        // any other file shows only the default icon.
        if (FileIconHelper.hasThumbnail(file)) {
            ImageLoaderHelper.displayFile(file.getPath(), icon, file,
                    FileIconHelper.getDefaultIcon(file), true);
        } else {
            ImageLoaderHelper.displayFileIcon(
                    FileIconHelper.getDefaultIcon(file), icon, file);
        }
    }

    protected void showLoading() {
        LoadingView loadingView = (LoadingView)
                itemView.findViewById(R.id.view_loading);
        // The loading view is looked up on every call, and for a card layout without one the call
        // does nothing.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        LoadingView loadingView = (LoadingView)
                itemView.findViewById(R.id.view_loading);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
