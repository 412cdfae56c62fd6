/*
 * Fills a RecyclerView with a header and then the home cards. Adapter position 0 is always the
 * device header, and card i sits at position i + 1, so each lookup and change notification shifts
 * by one. Until an entrance animation finishes, each card attached is slid up and faded in after a
 * delay based on its position. Clicks go to ItemClickListener, which calls back into reportClick.
 * reportAllShown sends a show event for every card in the list.
 */
package com.android.easy.analysis.ui.home.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.home.card.AppBatteryCard;
import com.android.easy.analysis.ui.home.card.AppFileSizeCard;
import com.android.easy.analysis.ui.home.card.CardViewHolder;
import com.android.easy.analysis.ui.home.card.DeviceBlockHolder;
import com.android.easy.analysis.ui.home.card.EmptyCardHolder;
import com.android.easy.analysis.ui.home.card.FileCard;
import com.android.easy.analysis.ui.home.card.FunctionCard;
import com.android.easy.analysis.ui.home.card.RedundantCard;
import com.android.easy.analysis.ui.home.devices.StorageCard;
import com.android.easy.analysis.util.AndroidVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeAdapter extends Adapter {
    /**
     * Becomes true once a card's entrance animation ends (set by ShowItemAnimationListener). After
     * that, attached views appear without animating, until setItems clears it.
     */
    boolean animationDone;
    private DeviceBlockHolder header;
    private CopyOnWriteArrayList<BaseCard> items = new CopyOnWriteArrayList<>();
    /**
     * Makes sure the header is bound only on its first bind. Later updates go through
     * refreshHeader.
     */
    boolean headerBound = false;
    /**
     * Holders whose entrance animation is pending or running. Each is added on attach and removed
     * when its animation ends.
     */
    ArrayList<ViewHolder> animatedHolders = new ArrayList<>();
    Context context;
    private StorageCard dataSource;
    private String screenName;

    public HomeAdapter(Context context, boolean supportDevice, String key) {
        this.context = context;
        this.dataSource = new StorageCard(this.context, supportDevice, key);
        this.screenName = key;
    }

    /**
     * A null list is ignored and the current cards stay. A new list clears the flag, so its cards
     * animate in again.
     */
    public void setItems(List<BaseCard> items) {
        if (items != null) {
            this.items.clear();
            this.animationDone = false;
            this.items.addAll(items);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder is created once and reused, and is attached to the storage data source
        // only at creation.
        if (viewType == 666) {
            if (this.header == null) {
                this.header = new DeviceBlockHolder(this.context, screenName);
                this.header.attachBlock(this.dataSource);
            }
            return this.header;
        } else if (viewType == 1) {
            return new FileCard(this.context);
        } else {
            if (viewType == 4) {
                return new FunctionCard(this.context);
            }
            if (viewType == 7) {
                return new AppFileSizeCard(this.context);
            }
            if (viewType == 8) {
                return new AppBatteryCard(this.context);
            }
            if (viewType == 9) {
                return new RedundantCard(this.context);
            }
            // View types other than those listed give no holder.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Position 0 holds the header, so a cast to DeviceBlockHolder is expected there.
        if (position == 0) {
            if (!this.headerBound) {
                ((DeviceBlockHolder) viewHolder).bindBlock();
                this.headerBound = true;
            }
            return;
        }
        // Card positions are shifted by one to skip the header, so position 1 reads card 0.
        BaseCard baseCard = this.items.get(position - 1);
        ((CardViewHolder) viewHolder).bind(baseCard, this.context);
        int cardKey = baseCard.getCardKey();
        String title = baseCard.getTitle();
        // Each bind installs a new listener holding the card currently at this position, so
        // recycled views never click through to an old card.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, baseCard, cardKey, title));
    }

    @Override
    public int getItemCount() {
        // The header counts as one row, so an empty card list still gives 1.
        return this.items == null ? 1 : this.items.size() + 1;
    }

    // Position 0 is the header (type 666); the cards follow it.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 666 : this.items.get(position - 1).getItemType();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        // Empty-card placeholders are never animated.
        if (!this.animationDone && !(viewHolder instanceof EmptyCardHolder)) {
            View view = viewHolder.itemView;
            this.animatedHolders.add(viewHolder);
            // The view is moved down by its own height and made transparent before it is shown,
            // matching the start values ShowItemAnimation uses.
            if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ViewCompat.setTranslationY(view, (float) view.getHeight());
                ViewCompat.setAlpha(view, 0.0f);
            }
            // The delay grows by 200 ms for each position, so position 3 starts 600 ms after
            // attach and the cards appear one after another.
            ViewCompat.postOnAnimationDelayed(view, new ShowItemAnimation(this, view, viewHolder), (long) (viewHolder.getAdapterPosition() * 200));
        }
    }

    /**
     * The card is found through indexOf, so equality decides the match, and unknown cards are
     * ignored. A card now empty is removed, otherwise it is redrawn. Index 2 is notified as
     * adapter position 3.
     */
    public void updateItem(BaseCard baseCard) {
        int index = this.items.indexOf(baseCard);
        if (index != -1) {
            if (baseCard.isEmpty()) {
                this.items.remove(index);
                notifyItemRemoved(index + 1);
                return;
            }
            notifyItemChanged(index + 1);
        }
    }

    public void refreshHeader() {
        if (this.header != null) {
            this.header.bindBlock();
        }
    }

    /**
     * Sends a click event named after the card key, tagged with the card's own key. Keys not
     * listed send nothing.
     */
    final void reportClick(BaseCard baseCard) {
        final String key = baseCard.getKey();
        switch (baseCard.getCardKey()) {
            case 1:
                EventReporter.trackClickFrom(key, "largefiles_click");
                break;

            case 2:
                EventReporter.trackClickFrom(key, "newfiles_click");
                break;

            case 3:
                EventReporter.trackClickFrom(key, "redundantfiles_click");
                break;

            case 6:
                EventReporter.trackClickFrom(key, "allfiles_click");
                break;

            case 14:
                EventReporter.trackClickFrom(key, "cache_click");
                break;

            case 15:
                EventReporter.trackClickFrom(key, "lowapps_click");
                break;

            case 63:
                EventReporter.trackClickFrom(key, "photofit_click");
                break;
        }
    }

    /**
     * The list is a copy-on-write list, so this loop walks a snapshot even if the list changes
     * meanwhile.
     */
    public void reportAllShown() {
        for (BaseCard item : items) {
            reportShown(item);
        }
    }

    /**
     * Same key-to-event mapping as reportClick, but for show events.
     */
    private void reportShown(BaseCard baseCard) {
        final String key = baseCard.getKey();
        switch (baseCard.getCardKey()) {
            case 1:
                EventReporter.trackShowFrom(key, "largefiles_show");
                break;

            case 2:
                EventReporter.trackShowFrom(key, "newfiles_show");
                break;

            case 3:
                EventReporter.trackShowFrom(key, "redundantfiles_show");
                break;

            case 6:
                EventReporter.trackShowFrom(key, "allfiles_show");
                break;

            case 14:
                EventReporter.trackShowFrom(key, "cache_show");
                break;

            case 15:
                EventReporter.trackShowFrom(key, "lowapps_show");
                break;

            case 63:
                EventReporter.trackShowFrom(key, "photofit_show");
                break;
        }
    }
}
