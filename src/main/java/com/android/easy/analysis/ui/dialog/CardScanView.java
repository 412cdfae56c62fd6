/*
 * A RelativeLayout that shows three card images dropping into place over a centre icon. The
 * constructor inflates the layout and binds the views. startScanAnimation then hides the icon and
 * slides and fades the three cards in. It keeps the combined AnimatorSet, with a
 * CardScanAnimatorListener built from this view attached. stopScanAnimation cancels that set and
 * swaps the cards back for the icon. Both calls rely on the views already being bound, which the
 * constructors guarantee.
 */
package com.android.easy.analysis.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.storage.space.es.diskanalyzer.R;

public class CardScanView extends RelativeLayout {

    /**
     * Filled by ButterKnife.bind in initView through required lookups, so after construction these
     * four fields are non-null.
     */
    @BindView(R.id.iv_scan_card1)
    ImageView  cardIv1;
    @BindView(R.id.iv_scan_card2)
    ImageView  cardIv2;
    @BindView(R.id.iv_scan_card3)
    ImageView  cardIv3;
    @BindView(R.id.iv_center_icon)
    ImageView  iconIv;

    /**
     * Holds the latest set so the next start or stop can cancel it; it stays null until the first
     * start.
     */
    private AnimatorSet animatorSet;
    /**
     * Replaced on every start, so this default only matters before the first one.
     */
    private int         iconResId = R.drawable.img_album_icon;

    public CardScanView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so inflation and binding always happen before any public method
     * can run.
     */
    public CardScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout's children directly under this view; binding
        // must follow, because the lookups search those children.
        inflate(context, R.layout.progress_dialog_card_scan_view, this);
        ButterKnife.bind(this, this);
    }

    /**
     * The icon is set here but stays hidden until stopScanAnimation shows it. Each call cancels the
     * running animatorSet, then builds and starts a new one.
     */
    public void startScanAnimation(int iconId) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        iconResId = iconId;
        iconIv.setImageResource(iconResId);
        iconIv.setVisibility(GONE);

        // Size and positions are read before any movement; before the first layout pass getHeight
        // and getY return 0, so the cards would only fade and scale.
        final int height = cardIv3.getHeight();
        float card3Y = cardIv3.getY();
        float card2Y = cardIv2.getY();

        cardIv3.setVisibility(VISIBLE);
        cardIv2.setVisibility(VISIBLE);
        cardIv1.setVisibility(VISIBLE);
        // Starting at alpha 0 keeps the delayed cards invisible during their 300 and 500 ms waits
        // instead of showing them at full opacity.
        ViewCompat.setAlpha(cardIv3, 0f);
        ViewCompat.setAlpha(cardIv2, 0f);
        ViewCompat.setAlpha(cardIv1, 0f);

        // The three cards slide in one after another (0, 300 and 500 ms delay)
        ObjectAnimator objectAnimator11 = ObjectAnimator.ofFloat(cardIv3, View.TRANSLATION_Y, -card3Y, 0);
        ObjectAnimator objectAnimator12 = ObjectAnimator.ofFloat(cardIv3, View.ALPHA, 0, 1);
        ObjectAnimator objectAnimator13 = ObjectAnimator.ofFloat(cardIv3, View.SCALE_X, 0.8f, 1f);
        ObjectAnimator objectAnimator14 = ObjectAnimator.ofFloat(cardIv3, View.SCALE_Y, 0.8f, 1f);
        // Card 3 starts at -card3Y, so a card laid out at Y = 120 begins at the parent's top and
        // moves down 120 px over 600 ms while scaling from 80% to full.
        AnimatorSet set1 = new AnimatorSet();
        set1.setDuration(600);
        set1.playTogether(objectAnimator11, objectAnimator12, objectAnimator13, objectAnimator14);

        ObjectAnimator objectAnimator21 = ObjectAnimator.ofFloat(cardIv2, View.TRANSLATION_Y, -card2Y, 0);
        ObjectAnimator objectAnimator22 = ObjectAnimator.ofFloat(cardIv2, View.ALPHA, 0, 1);
        ObjectAnimator objectAnimator23 = ObjectAnimator.ofFloat(cardIv2, View.SCALE_X, 0.8f, 1f);
        ObjectAnimator objectAnimator24 = ObjectAnimator.ofFloat(cardIv2, View.SCALE_Y, 0.8f, 1f);
        AnimatorSet set2 = new AnimatorSet();
        set2.setDuration(600);
        set2.setStartDelay(300);
        set2.playTogether(objectAnimator21, objectAnimator22, objectAnimator23, objectAnimator24);

        // Card 1 is offset by card 3's height rather than its own Y, e.g. a height of 200 starts
        // it 200 px above its resting place.
        ObjectAnimator objectAnimator31 = ObjectAnimator.ofFloat(cardIv1, View.TRANSLATION_Y, -height, 0);
        ObjectAnimator objectAnimator32 = ObjectAnimator.ofFloat(cardIv1, View.ALPHA, 0, 1);
        ObjectAnimator objectAnimator33 = ObjectAnimator.ofFloat(cardIv1, View.SCALE_X, 0.8f, 1f);
        ObjectAnimator objectAnimator34 = ObjectAnimator.ofFloat(cardIv1, View.SCALE_Y, 0.8f, 1f);
        AnimatorSet set3 = new AnimatorSet();
        set3.setDuration(600);
        set3.setStartDelay(500);
        set3.playTogether(objectAnimator31, objectAnimator32, objectAnimator33, objectAnimator34);

        // The three sets run together, so the whole sequence lasts 500 + 600 = 1100 ms.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(set1, set2, set3);
        animatorSet.addListener(new CardScanAnimatorListener(this));

        animatorSet.start();
    }

    /**
     * This is the end state after stopping: icon shown and all cards removed from layout.
     */
    private void resetCardViews() {
        iconIv.setVisibility(VISIBLE);
        cardIv3.setVisibility(GONE);
        cardIv2.setVisibility(GONE);
        cardIv1.setVisibility(GONE);
    }

    /**
     * Before the first start, animatorSet is null and nothing changes, so the icon keeps whatever
     * visibility it had.
     */
    public void stopScanAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            // clearAnimation only stops a view Animation on the icon; the card property animators
            // are stopped by the cancel above.
            iconIv.clearAnimation();
            resetCardViews();
        }
    }
}
