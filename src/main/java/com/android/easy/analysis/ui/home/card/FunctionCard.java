/*
 * Shows a single function card: an icon, a title, an optional description and a header number,
 * with no row list. bind reads only a SizeCard and leaves the views unchanged for any other card
 * type. The header prefers the item count, falls back to the formatted total size, and is hidden
 * when both are zero or less. While the card is loading, the content block is hidden and the base
 * loading view is shown in its place.
 */
package com.android.easy.analysis.ui.home.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.category.summary.SizeCard;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.storage.space.es.diskanalyzer.R;

//功能簇
public class FunctionCard extends CardViewHolder {


    private TextView title;
    private TextView description;
    private TextView sizeText;
    private ImageView icon;
    private View content;

    public FunctionCard(Context context) {
        super(context, R.layout.analysis_card_function1);
    }

    @Override
    protected void initViews(View view) {
        title = (TextView) view.findViewById(R.id.file_card_title);
        description = (TextView) view.findViewById(R.id.tv_card_dec);
        sizeText = (TextView) view.findViewById(R.id.tv_title_number);
        icon = (ImageView) view.findViewById(R.id.iv_function_icon);
        content = view.findViewById(R.id.rl_content_function);
    }

    @Override
    public void bind(BaseCard card, Context context) {
        if (card instanceof SizeCard) {
            SizeCard sizeCard = (SizeCard) card;
            // variant is passed as a drawable resource id, so each SizeCard chooses its own icon.
            icon.setImageResource(sizeCard.variant);
            title.setText(sizeCard.getTitle());
            bindCount(sizeCard);
            if (!TextUtils.isEmpty(sizeCard.description)) {
                this.description.setVisibility(View.VISIBLE);
                this.description.setText(sizeCard.description);
            } else {
                this.description.setVisibility(View.GONE);
            }
            // Only the content block is toggled by loading state; the title, icon and header
            // number stay visible.
            if (!sizeCard.isLoaded()) {
                this.showLoading();
                content.setVisibility(View.GONE);
            } else {
                this.hideLoading();
                content.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The count wins over the size: size 3 shows "3" whatever the total, while size 0 with
     * totalSize 2048 shows 2048 bytes formatted by the size formatter.
     */
    private void bindCount(SizeCard sizeCard) {
        int size = sizeCard.size;
        long totalSize = sizeCard.totalSize;
        if (size > 0) {
            sizeText.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the int into its decimal text for setText.
            sizeText.setText(size + "");
        } else if (totalSize > 0) {
            sizeText.setVisibility(View.VISIBLE);
            sizeText.setText(FileSizeFormatter.formatSize(totalSize));
        } else {
            sizeText.setVisibility(View.GONE);
        }
    }
}
