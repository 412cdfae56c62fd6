/*
 * Update listener for FileCard's count-up: it turns integer progress from 0 to 100 into that
 * fraction of the final value and writes it, followed by the unit, into the card's sizeText.
 */
package com.android.easy.analysis.ui.home.card;

import android.animation.ValueAnimator;

class FileAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final com.android.easy.analysis.ui.home.card.FileCard card;
    final float value;
    final String unit;

    FileAnimListener(com.android.easy.analysis.ui.home.card.FileCard card, float value, String unit) {
        this.card = card;
        this.value = value;
        this.unit = unit;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Rounded to two decimals; for example, progress 50 of the value 3.5 gives 1.75.
        float val = Math.round(((int) animation.getAnimatedValue() / 100f)
                * value * 100f) / 100f;
        card.sizeText.setText(val + " " + unit);
    }
}
