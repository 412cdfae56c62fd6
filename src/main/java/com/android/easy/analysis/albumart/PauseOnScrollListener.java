/*
 * Pauses and resumes an image loader as a RecyclerView's scroll state changes, so loading can stop
 * while the list moves and restart when it settles. The constructors only pick the loader and two
 * flags; with no arguments the listener uses the helper's shared loader and pauses on both touch
 * and fling. onScrollStateChanged reads the flags on each state change.
 */
package com.android.easy.analysis.albumart;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * May be null, in which case scroll state changes are ignored.
     */
    private ImageLoader loader;
    private final boolean pauseOnTouch;
    private final boolean pauseOnFling;

    /**
     * @param loader Desired {@linkplain ImageLoader} instance
     * @param pauseOnTouch Whether {@link ImageLoader#pause()} is called when touch scrolling
     * @param pauseOnFling Whether {@link ImageLoader#pause()} is called when fling scrolling
     */
    public PauseOnScrollListener(ImageLoader loader, boolean pauseOnTouch, boolean pauseOnFling) {
        this.loader = loader;
        this.pauseOnTouch = pauseOnTouch;
        this.pauseOnFling = pauseOnFling;
    }

    /**
     * @param loader Desired {@linkplain ImageLoader} instance
     */
    public PauseOnScrollListener(ImageLoader loader) {
        this(loader, true, true);
    }
    
    public PauseOnScrollListener() {
        // Goes through getImageLoader, which initialises the global loader if needed.
        this(ImageLoaderHelper.getImageLoader());
    }

    /**
     * Adds nothing to the superclass; only state changes matter here.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (loader == null) return;
        switch (newState) {
            // Idle resumes regardless of the flags, so a pause never outlasts the scroll.
            case RecyclerView.SCROLL_STATE_IDLE:
                loader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING: {
                if (pauseOnTouch) {
                    loader.pause();
                } else {
                    // Resuming here also undoes a pause left by an earlier fling when the user
                    // grabs the list.
                    loader.resume();
                }
                break;
            }
            case RecyclerView.SCROLL_STATE_SETTLING: {
                if (pauseOnFling) {
                    loader.pause();
                } else {
                    loader.resume();
                }
                break;
            }
        }
    }
    
}
