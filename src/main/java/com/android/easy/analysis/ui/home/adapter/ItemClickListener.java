/*
 * Reacts to a tap on a home card. Taps count only when the card has loaded, or when its key is 63,
 * which opens the photo list at once. Most other keys open the analysis detail screen with the
 * card's title and key. Key 15 first needs usage-access support and permission; without the
 * permission it shows the guide instead. The adapter's context is cast to Activity wherever a
 * screen or the guide is opened.
 */
package com.android.easy.analysis.ui.home.adapter;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.engine.util.AppUtils;
import com.android.easy.analysis.photosliming.PhotoListActivity;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.android.easy.analysis.ui.detail.DetailParams;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide;

/**
 * Opens the screen for a card.
 */
class ItemClickListener implements OnClickListener {
    final HomeAdapter adapter;
    final BaseCard item;
    final int cardKey;
    final String title;

    ItemClickListener(HomeAdapter homeAdapter, BaseCard baseCard, int cardKey, String title) {
        this.adapter = homeAdapter;
        this.item = baseCard;
        this.cardKey = cardKey;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        // Taps on an unloaded card, other than key 63, do nothing and are not reported.
        if (this.item.isLoaded() || this.cardKey == 63) {
            DetailParams detailParams;
            switch (this.cardKey) {
                case 63:
                    PhotoListActivity.start(this.adapter.context, this.item.getKey());
                    break;
                default:
                    // DetailParams gets the fixed value 17324 with the card key. The same call is
                    // repeated in the usage-access branch below.
                    if (this.cardKey != 15) {
                        detailParams = new DetailParams(17324, this.cardKey);
                        detailParams.setTitle(this.title);
                        detailParams.setKey(this.item.getKey());
                        AnalysisResultDetailActivity.start((Activity) this.adapter.context, detailParams);
                        break;
                    } else if (UsageAccessGuide.isSupported()) {
                        try {
                            // With access the detail screen opens. Without it, the guide is reset
                            // so it can show again, then shown, and a permission_show event is
                            // tracked.
                            if (AppUtils.hasUsageAccess()) {
                                detailParams = new DetailParams(17324, this.cardKey);
                                detailParams.setTitle(this.title);
                                detailParams.setKey(this.item.getKey());
                                AnalysisResultDetailActivity.start((Activity) this.adapter.context, detailParams);
                                break;
                            }
                            UsageAccessGuide instance = UsageAccessGuide.getInstance();
                            instance.reset();
                            instance.showIfNeeded((Activity) this.adapter.context, false);
                            EventReporter.trackShow("permission_show");
                        } catch (NameNotFoundException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
            }
            // Reached on every path once the gate above is passed, so each counted tap sends
            // exactly one click event.
            this.adapter.reportClick(this.item);
        }
    }
}
