/*
 * Shows a card of files with a title, an optional description, a header total that counts up once
 * the card has been scanned, and up to four file rows showing icon, name, path and size. initViews
 * inflates the four rows once, hidden. bind resets them, sets the header, switches between the
 * loading view and the content, then fills one row per file up to the card's level. The count-up
 * is driven by a ValueAnimator with a FileAnimListener writing into sizeText. sizeAnimator holds
 * the running one so a rebind can stop it first.
 */
package com.android.easy.analysis.ui.home.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.filesystem.FileEntry;
import com.storage.space.es.diskanalyzer.R;

import java.text.SimpleDateFormat;

public class FileCard extends CardViewHolder {
    TextView title;
    TextView description;
    TextView sizeText;
    private LinearLayout content;
    private View[] items;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ValueAnimator sizeAnimator;

    public FileCard(Context context) {
        super(context, R.layout.analysis_card_file);
    }

    @Override
    protected void initViews(View view) {
        items = new View[4];
        title = (TextView) view.findViewById(R.id.file_card_title);
        description = (TextView) view.findViewById(R.id.tv_card_dec);
        sizeText = (TextView) view.findViewById(R.id.tv_title_number);
        content = (LinearLayout) view.findViewById(R.id.card_content);
        for (int i = 0; i < items.length; i++) {
            items[i] = createItemView();
            items[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(BaseCard card, Context context) {
        if (card instanceof com.android.easy.analysis.category.summary.FileCard) {
            // Hide every reused row, since the previous card bound to this holder may have listed
            // more files.
            for (int i = 0; i < items.length; i++) {
                items[i].setVisibility(View.GONE);
            }
            com.android.easy.analysis.category.summary.FileCard fileCard =
                    (com.android.easy.analysis.category.summary.FileCard) card;
            title.setText(fileCard.getTitle());
            // An empty or null description hides its view, so the header collapses to the title
            // line.
            if (!TextUtils.isEmpty(fileCard.description)) {
                this.description.setVisibility(View.VISIBLE);
                this.description.setText(fileCard.description);
            } else {
                this.description.setVisibility(View.GONE);
            }

            // The total is bound regardless of loading state; only the row list is hidden while
            // loading.
            bindSizeText(fileCard);

            if (!fileCard.isLoaded()) {
                this.showLoading();
                content.setVisibility(View.GONE);
            } else {
                this.hideLoading();
                content.setVisibility(View.VISIBLE);
            }

            int totalCount = fileCard.files.size();
            // Rows filled are the smaller of the file count and the card's level; for example, 0
            // files fill no rows, and 9 files with level 2 fill rows 0 and 1.
            int level = totalCount > fileCard.getLevel() ?
                    fileCard.getLevel() : totalCount;
            for (int i = 0; i < level; i++) {
                FileEntry file = fileCard.files.get(i);
                bindItem(file, items[i], fileCard.getCardKey());
            }

        }

    }

    private void bindSizeText(com.android.easy.analysis.category.summary.FileCard fileCard) {
        // Cancel and drop the previous count-up before the total is rewritten, so its listener
        // cannot overwrite the new text.
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
            sizeAnimator = null;
        }

        // A total of zero or less hides the header number; a positive total counts up only once
        // the card is scanned, and is otherwise shown directly as formatted text.
        if (fileCard.totalSize > 0) {
            sizeText.setVisibility(View.VISIBLE);
            if (fileCard.scanned) {
                animateSize(fileCard.totalSize);
            } else {
                sizeText.setText(FileSizeFormatter.formatSize(
                        fileCard.totalSize));
            }
        } else {
            sizeText.setVisibility(View.GONE);
        }

    }

    private void animateSize(long totalSize) {
        String unit = FileSizeFormatter.getUnit(totalSize);
        // The value is the byte count expressed in the unit chosen for it, so the count-up ends at
        // the same number the unit label describes.
        float value = toUnitValue(totalSize);
        // Integer progress from 0 to 100 over 6000 ms, with deceleration so the count slows as it
        // approaches the final value.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(6000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new FileAnimListener(this, value, unit));
        sizeAnimator = animator;
        animator.start();
    }

    /**
     * Same conversion as in AppFileSizeCard: the quotient by the unit size is rounded through the
     * shared decimal format and parsed back, and a parse failure yields 0.0.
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

    private void bindItem(FileEntry file, View view, int key) {
        view.setVisibility(View.VISIBLE);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_file_icon);
        TextView nameText = (TextView) view.findViewById(R.id.file_name);
        TextView increaseText = (TextView) view.findViewById(R.id.file_dec);
        TextView sizeText = (TextView) view.findViewById(R.id.file_size);
        // The icon comes from the base helper, which prefers a thumbnail when the file has one.
        bindFileIcon(file, iconView);
        nameText.setText(file.getDisplayName());
        // The secondary line shows the file's full path rather than a description.
        increaseText.setText(file.getPath());
        sizeText.setText(FileSizeFormatter.formatSize(file.getSize()));
    }

    private View createItemView() {
        View item = LayoutInflater.from(context)
                .inflate(R.layout.card_content_item, null);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.dp_15);
        content.addView(item, params);
        return item;
    }

}
