/*
 * Posted by HomeAdapter when a card is attached. It slides the card from one view-height below up
 * to its place while fading it from transparent to opaque, both over 500 ms and together. A
 * ShowItemAnimationListener on the set cleans up the adapter's state when it ends.
 */
package com.android.easy.analysis.ui.home.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

class ShowItemAnimation implements Runnable {
    final HomeAdapter adapter;
    final ViewHolder holder;
    final View view;

    ShowItemAnimation(HomeAdapter homeAdapter, View view, ViewHolder viewHolder) {
        this.adapter = homeAdapter;
        this.view = view;
        this.holder = viewHolder;
    }

    @Override
    public void run() {
        // The start offset is read again when the Runnable runs, so it uses the view's height at
        // that moment.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Y, new float[]{(float) this.view.getHeight(), 0.0f});
        slideAnimator.setDuration(500);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this.view, View.ALPHA, new float[]{0.0f, 1.0f});
        fadeAnimator.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{slideAnimator, fadeAnimator});
        // The listener needs the set as well, so it can act on that set when the animation ends.
        animatorSet.addListener(new ShowItemAnimationListener(this, animatorSet));
        animatorSet.start();
    }
}
