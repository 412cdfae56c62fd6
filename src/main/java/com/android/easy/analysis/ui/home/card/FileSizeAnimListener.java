/*
 * Update listener for AppFileSizeCard's count-up: the integer progress from 0 to 100 becomes that
 * fraction of the final value, rounded to two decimals, and is shown with its unit in the card's
 * sizeText.
 */
package com.android.easy.analysis.ui.home.card;

import android.animation.ValueAnimator;

class FileSizeAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final AppFileSizeCard card;
    final float value;
    final String unit;

    FileSizeAnimListener(AppFileSizeCard card, float value, String unit) {
        this.card = card;
        this.value = value;
        this.unit = unit;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // For example, progress 25 of the value 8.0 writes 2.0 followed by the unit.
        float val = Math.round(((int) animation.getAnimatedValue() / 100f)
                * value * 100f) / 100f;
        card.sizeText.setText(val + " " + unit);
    }
}
