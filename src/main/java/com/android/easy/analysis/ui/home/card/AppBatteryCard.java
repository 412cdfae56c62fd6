/*
 * Shows a battery card in a RecyclerView holder: a title, an optional description and up to four
 * app rows, each with an icon, a label and a CPU percentage. The base constructor calls initViews,
 * which finds the header views and inflates the four rows once into the content layout, all
 * hidden. bind then hides every row, sets the header and loading state from a BatteryCard, and
 * reveals and fills one row per app up to the card's level. Rows are reused across binds, so each
 * bind resets their visibility before filling them.
 */
package com.android.easy.analysis.ui.home.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.category.summary.BatteryCard;
import com.android.easy.analysis.monitor.MonitorListItem;
import com.android.easy.analysis.ui.detail.utils.TextFormatter;
import com.storage.space.es.diskanalyzer.R;

public class AppBatteryCard extends CardViewHolder {

    TextView title;
    TextView description;
    private View viewAll;
    TextView numberText;
    private LinearLayout content;
    /**
     * Row views built once in initViews and reused by every bind; the array length of four caps
     * how many rows this card can show.
     */
    private View[] items;

    public AppBatteryCard(Context context) {
        super(context, R.layout.analysis_card_app_battery);
    }

    @Override
    protected void initViews(View view) {
        items = new View[4];
        title = (TextView) view.findViewById(R.id.file_card_title);
        description = (TextView) view.findViewById(R.id.tv_card_dec);
        numberText = (TextView) view.findViewById(R.id.tv_title_number);
        content = (LinearLayout) view.findViewById(R.id.card_content);
        viewAll = view.findViewById(R.id.action_view_all);
        for (int i = 0; i < items.length; i++) {
            items[i] = createItemView();
            items[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(BaseCard card, Context context) {
        if (card instanceof BatteryCard) {
            // Hide all rows first, because a reused holder may still show rows from an earlier
            // card that listed more apps.
            for (int i = 0; i < items.length; i++) {
                items[i].setVisibility(View.GONE);
            }
            BatteryCard batteryCard = (BatteryCard) card;
            title.setText(batteryCard.getTitle());
            if (!TextUtils.isEmpty(batteryCard.description)) {
                this.description.setVisibility(View.VISIBLE);
                this.description.setText(batteryCard.description);
            } else {
                this.description.setVisibility(View.GONE);
            }
            // The header number is not used by this card and always stays hidden.
            numberText.setVisibility(View.GONE);

            // Until the card reports it is loaded, the loading view replaces both the row list and
            // the view-all action.
            if (!batteryCard.isLoaded()) {
                this.showLoading();
                viewAll.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
            } else {
                this.hideLoading();
                viewAll.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
            }

            int totalCount = batteryCard.apps.size();
            // Rows filled are the smaller of the app count and the card's level; for example, 10
            // apps with level 3 fill rows 0 to 2, while 2 apps with level 3 fill rows 0 and 1.
            int level = totalCount > batteryCard.getLevel() ?
                    batteryCard.getLevel() : totalCount;
            for (int i = 0; i < level; i++) {
                MonitorListItem folder = batteryCard.apps.get(i);
                bindAppItem(folder, items[i], batteryCard.getCardKey());
            }
        }
    }


    private void bindAppItem(MonitorListItem folder, View view, int key) {
        view.setVisibility(View.VISIBLE);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_file_icon);
        TextView nameText = (TextView) view.findViewById(R.id.file_name);
        TextView decText = (TextView) view.findViewById(R.id.file_dec);
        TextView sizeText = (TextView) view.findViewById(R.id.file_size);
        // The secondary text line is hidden, so a battery row shows only the icon, the label and
        // the percentage.
        decText.setVisibility(View.GONE);
        iconView.setImageDrawable(folder.appInfo.getIcon());
        nameText.setText(folder.appInfo.getLabel());
        // The displayed percentage is clamped: above 99.9 it reads 100.0%, above 0.01 it uses two
        // decimals (7.5 shows as 7.50%), and anything at or below 0.01, zero included, reads
        // 0.01%.
        if (folder.cpuRatio > 99.9f) {
            sizeText.setText("100.0%");
        } else {
            if (folder.cpuRatio > 0.01f)
                sizeText.setText(TextFormatter.format(
                        "%.2f%%", folder.cpuRatio));
            else {
                sizeText.setText("0.01%");
            }
        }
    }

    private View createItemView() {
        // The row is inflated without a parent, so explicit params are supplied when it is added:
        // match-parent width, wrap-content height and a top margin from the dp_10 dimension.
        View item = LayoutInflater.from(context)
                .inflate(R.layout.card_content_item, null);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.dp_10);
        content.addView(item, params);
        return item;
    }
}
