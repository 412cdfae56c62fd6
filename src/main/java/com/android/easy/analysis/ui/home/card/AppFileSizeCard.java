/*
 * Shows a card of app folders with their sizes, plus a header total that counts up once the card's
 * scan has finished. initViews inflates four hidden rows into the content layout. bind hides those
 * rows, sets the title and the total, toggles the loading and view-all views, and then fills one
 * row per folder up to the card's level. The count-up is a ValueAnimator whose
 * FileSizeAnimListener writes into sizeText. The running animator is kept in sizeAnimator, so a
 * later bind can cancel it before the same text view is rewritten.
 */
package com.android.easy.analysis.ui.home.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.category.summary.GarbageCard.GarbageFolder;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.garbage.GarbageFolderUpdater;
import com.storage.space.es.diskanalyzer.R;

import java.text.SimpleDateFormat;

public class AppFileSizeCard extends CardViewHolder {

    TextView title;
    TextView sizeText;
    private LinearLayout content;
    private View[] items;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private View viewAll;
    /**
     * The animator last started by animateSize; bindSizeText cancels it so an old count-up stops
     * writing over the new total.
     */
    private ValueAnimator sizeAnimator;

    public AppFileSizeCard(Context context) {
        super(context, R.layout.analysis_card_app_create_file_size);
    }

    @Override
    protected void initViews(View view) {
        items = new View[4];
        title = (TextView) view.findViewById(R.id.file_card_title);
        sizeText = (TextView) view.findViewById(R.id.tv_title_number);
        content = (LinearLayout) view.findViewById(R.id.card_content);
        for (int i = 0; i < items.length; i++) {
            items[i] = createItemView();
            items[i].setVisibility(View.GONE);
        }
        viewAll = view.findViewById(R.id.ll_view_all);
    }

    @Override
    public void bind(BaseCard card, Context context) {
        if (card instanceof GarbageCard) {
            // Reset every reused row before binding, so rows left over from a card with more
            // folders disappear.
            for (int i = 0; i < items.length; i++) {
                items[i].setVisibility(View.GONE);
            }
            GarbageCard garbageCard = (GarbageCard) card;
            title.setText(garbageCard.getTitle());

            // The total is set before the loading branch, so the header number can show while the
            // row list is still hidden for loading.
            bindSizeText(garbageCard);

            if (!garbageCard.isLoaded()) {
                this.showLoading();
                content.setVisibility(View.GONE);
            } else {
                this.hideLoading();
                content.setVisibility(View.VISIBLE);
            }

            int totalCount = garbageCard.folders.size();
            // The view-all action is shown only when the card has folders.
            if (totalCount > 0) {
                viewAll.setVisibility(View.VISIBLE);
            } else {
                viewAll.setVisibility(View.GONE);
            }
            // Rows filled are the smaller of the folder count and the card's level; for example, 6
            // folders with level 4 fill all four rows, while 1 folder fills only row 0.
            int level = totalCount > garbageCard.getLevel() ? garbageCard.getLevel() : totalCount;
            for (int i = 0; i < level; i++) {
                GarbageFolder folder = garbageCard.folders.get(i);
                bindItem(folder, items[i], garbageCard.getCardKey());
            }
       }

    }

    private void bindSizeText(GarbageCard garbageCard) {
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        // A total of zero or less hides the header number; a positive total counts up only once
        // the card is marked scanned, and otherwise is written directly as formatted text.
        if (garbageCard.totalSize > 0) {
            sizeText.setVisibility(View.VISIBLE);
            if (garbageCard.scanned) {
                animateSize(garbageCard.totalSize);
            } else {
                sizeText.setText(FileSizeFormatter.formatSize(
                        garbageCard.totalSize));
            }
        } else {
            sizeText.setVisibility(View.GONE);
        }
    }

    private void animateSize(long totalSize) {
        // The unit is chosen from the full byte count, and the value is converted with the
        // matching unit size, so the count-up runs from 0 to a number already expressed in that
        // unit.
        String unit = FileSizeFormatter.getUnit(totalSize);
        float value = toUnitValue(totalSize);
        // The integer progress from 0 to 100 is used as a percentage of the final value over 6000
        // ms; the decelerating interpolator makes the count rise quickly and then settle slowly.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(6000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new FileSizeAnimListener(this,
                value, unit));
        // Stored before start, so the next bind can cancel this animator even while it is running.
        sizeAnimator = animator;
        animator.start();
    }

    /**
     * Divides the byte count by its unit size, rounds the result through the shared decimal format
     * and parses the text back to a float; 1536 bytes with a unit size of 1024 give the quotient
     * 1.5 before formatting. If the formatted text does not parse, the stack trace is printed and
     * 0.0 is returned.
     */
    private static float toUnitValue(long size) {
        float valueFloat = 0.00f;
        double value = (double) size;
        try {
            long unit = FileSizeFormatter.getUnitSize(size);
            valueFloat = Float.parseFloat(
                    FileSizeFormatter.decimalFormat.format(value / unit));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return valueFloat;
    }

    private void bindItem(GarbageFolder folder, View view, int key) {
        view.setVisibility(View.VISIBLE);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_file_icon);
        TextView nameText = (TextView) view.findViewById(R.id.file_name);
        TextView increaseText = (TextView) view.findViewById(R.id.file_size_increase);
        TextView sizeText = (TextView) view.findViewById(R.id.file_size);
        // The icon found for folder.packageName is set, or cleared when none is found.
        Drawable drawable = GarbageFolderUpdater.getAppIcon(folder.packageName);
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setImageDrawable(null);
        }
        nameText.setText(folder.appLabel);
        // The plus-prefixed line passes fileCount through the same size formatter that the size
        // column uses for folder.size.
        increaseText.setText("+" + FileSizeFormatter.formatSize(folder.fileCount));
        sizeText.setText(FileSizeFormatter.formatSize(folder.size));
    }

    private View createItemView() {
        // Each row is inflated without a parent and added with the content layout's default
        // params, with no extra margin.
        View item = LayoutInflater.from(context)
                .inflate(R.layout.analysis_card_app_create_file_size_item, null);
        content.addView(item);
        return item;
    }
}
