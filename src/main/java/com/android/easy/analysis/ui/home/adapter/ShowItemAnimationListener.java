/*
 * Closes one card's entrance animation. When it ends, the holder is dropped from the adapter's
 * pending list and the adapter's animationDone flag is set, so later attaches skip the animation.
 * When it is cancelled, the view's translation goes back to 0.
 */
package com.android.easy.analysis.ui.home.adapter;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.support.v4.view.ViewCompat;

class ShowItemAnimationListener implements AnimatorListener {
    final ShowItemAnimation animation;
    final AnimatorSet set;

    ShowItemAnimationListener(ShowItemAnimation showItemAnimation, AnimatorSet animatorSet) {
        this.animation = showItemAnimation;
        this.set = animatorSet;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.set.addListener(null);
        this.animation.adapter.animatedHolders.remove(this.animation.holder);
        // Set by whichever card finishes first, which stops the animation for every card attached
        // from then on.
        this.animation.adapter.animationDone = true;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Resets only the vertical offset, so a cancelled card still sits at its place in the
        // layout.
        ViewCompat.setTranslationY(this.animation.view, 0.0f);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
