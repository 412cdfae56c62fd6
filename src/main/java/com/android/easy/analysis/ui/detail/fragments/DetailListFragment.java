/*
 * Shows the cached analysis result of one card as a selectable file list and deletes the chosen
 * files. Loading reads the card from CardDataManager, wraps each FileEntry in an unselected
 * SelectableItem and hands the list to the ResultListFragment adapter. Selection changes come back
 * through SelectionListener and drive the action button and the select-all and select-none toolbar
 * items. Deleting runs CollectSelectedTask in the background, then RemoveItemsTask on the main
 * thread, then DeleteHelper's confirmation, then DeleteResultCallback, which removes the rows.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.CardDataManager;
import com.android.easy.analysis.ui.CardLoader;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.android.easy.analysis.ui.detail.DeleteHelper;
import com.android.easy.analysis.ui.detail.ToolbarItem;
import com.android.easy.analysis.ui.detail.adapter.ResultListFragment;
import com.android.easy.analysis.util.CommonUtils;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DetailListFragment extends AbsAnalysisResultDetailFrament implements ResultListFragment.SelectionListener {
    protected List<SelectableItem> items;

    protected ResultListFragment adapter;

    protected AnalysisResult searchResult;

    /**
     * Card kind from the card_key argument, -1 without arguments; types 1 and 2 are the card modes
     * with a notice and default items.
     */
    protected int cardType = -1;

    protected ToolbarItem selectAllItem, selectNoneItem;

    /**
     * Handed to AnalysisManager.notifyFilesDeleted by DeleteResultCallback.
     */
    AnalysisManager.AnalysisCallback engineListener = new EngineListener(this);

    @Override
    protected void setupViews(View rootView) {
        if (getArguments() != null) {
            // When arguments exist they must hold an Integer under card_key; a missing key unboxes
            // null and throws NullPointerException.
            cardType = (Integer) getArguments().get("card_key");
        }

        super.setupViews(rootView);
        // Every scroll delta goes to onListScrolled, which is empty here and can be overridden.
        mRecyclerView.addOnScrollListener(new DetailScrollListener(this));
    }

    @Override
    protected void startLoading() {
        // Loading here starts the background removal path, which collects the adapter's current
        // selection and asks to delete it.
        startBackgroundRemoval();
    }

    @Override
    protected void setupAdapter() {
        adapter = new ResultListFragment(getActivity(), displayMode, cardType);
        mRecyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        adapter.notifyDataSetChanged();

        // Card types 1 and 2 start in the loading state and show their own notice text; other
        // types show neither.
        if (cardType == 1) {
            loadingHelper.setLoading(true);
            showNotice(R.string.analysis_result_detail_big_file_notice_text);
        } else if (cardType == 2) {
            loadingHelper.setLoading(true);
            showNotice(R.string.analysis_result_detail_new_file_notice_text);
        }
    }

    @Override
    public void onSelectedSizeChanged(long total) {
        refreshActionButton(total);
    }

    @Override
    public void onItemSelected(SelectableItem item) {
        selectItem(item);
    }

    protected void refreshActionButton(long totalSize) {
        // Returns at once when the fragment has no activity or it is finishing, so no view is
        // touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // No adapter or no selection gives the disabled look and the plain label; otherwise the
        // label gains the formatted total in parentheses and the button becomes clickable.
        if (adapter == null || adapter.getSelectedCount() == 0) {
            mActionButton.setBackgroundResource(R.drawable.btn_520x110_disable_selector);
            mActionButton.setTextColor(getAppResources().getColor(R.color.action_button_text));
            mActionButton.setClickable(false);
            mActionButton.setText(getString(R.string.disk_analysis_detail_action_btn_text));
        } else {
            mActionButton.setBackgroundResource(R.drawable.btn_520x110_blue_selector);
            mActionButton.setTextColor(getAppResources()
                    .getColor(R.color.action_button_highlight_text));
            mActionButton.setClickable(true);
            mActionButton.setText(getString(R.string.disk_analysis_detail_action_btn_text) + "("
                    + FileSizeFormatter.format(totalSize) + ")");
        }

        // This may hide both select items, so the select menu is set again just below to show the
        // right one.
        refreshScrollState();

        if (supportsSelection()) {
            boolean hasItem = adapter != null && adapter.getItemCount() != 0;
            if (hasItem) {
                // hasUnselect is false only when every item is selected: with 5 items and 5
                // selected select-none shows, with 4 selected select-all shows.
                boolean hasUnselect = adapter.getItemCount() == adapter.getSelectedCount() ? false
                        : true;
                updateSelectMenu(hasUnselect);
            } else {
                disableSelectMenu();
            }
        } else {
            disableSelectMenu();
        }
    }

    protected void refreshScrollState() {
        // A non-empty, fully selected list outside display mode 3 only redraws the fast scroller;
        // in every other case both select items are hidden first.
        if (adapter != null && adapter.getItemCount() != 0 && adapter.isAllSelected()) {
            int mode = displayMode;
            getDetailActivity();
            if (mode != 3) {
                mFastScroller.invalidate();
                return;
            }
        }
        if (supportsSelection()) {
            disableSelectMenu();
        }
        mFastScroller.invalidate();
    }

    protected void startBackgroundRemoval() {
        CommonUtils.runInBackground(new CollectSelectedTask(this));
        // The delete event is tracked when removal starts, not when the user confirms it.
        EventReporter.trackDelete(CardLoader.currentPath, cardType);
    }

    protected void deleteFiles(Collection<SelectableItem> items, List<FileEntry> files) {
        // One callback per request keeps the items, so their rows can be removed once DeleteHelper
        // reports its result.
        DeleteResultCallback callback = new DeleteResultCallback(this, items);
        DeleteHelper helper = new DeleteHelper(callback);
        helper.confirmDelete(getActivity(), files);
    }

    @Override
    protected void reloadData() {
        onReloadData();
    }

    @Override
    protected void onReloadData() {
        super.onReloadData();
    }

    @Override
    protected void loadItems() {
        // A missing cached card leaves an empty list and skips onItemsLoaded; a card whose
        // collection is null still calls onItemsLoaded, with null.
        searchResult = CardDataManager.getCachedCard(path, cardType, cardPath);
        if (searchResult == null) {
            items = new ArrayList<SelectableItem>();
        } else {
            List<FileEntry> fileList = searchResult.getCollection();
            List<SelectableItem> list = new ArrayList<SelectableItem>();

            if (fileList != null) {
                for (FileEntry file : fileList) {
                    SelectableItem item = new SelectableItem();
                    item.selected = false;
                    item.file = file;
                    list.add(item);
                }
            } else {
                list = new ArrayList<SelectableItem>();
            }

            items = list;
            onItemsLoaded(fileList);
        }
    }

    private boolean isCardMode() {
        return cardType == 1
                || cardType == 2;
    }

    @Override
    protected void updateListView() {
        // Card modes 1 and 2 fall back to loadDefaultItems when the cached card gave nothing.
        if ((items == null || items.isEmpty()) && isCardMode()) {
            loadDefaultItems();
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // Passing 0 resets the button label for the new items.
        refreshActionButton(0L);
        setContentVisible(adapter.getItemCount() != 0);
        EventReporter.trackPage("card_page_show", cardType);
    }

    protected void onListScrolled(int deltaX, int deltaY) {
    }

    @Override
    protected AnalysisResultDetailActivity getDetailActivity() {
        return (AnalysisResultDetailActivity) getActivity();
    }

    public boolean supportsSelection() {
        return true;
    }

    @Override
    public void onSelectAllClicked() {
        if (supportsSelection()) {
            adapter.selectAll();
        }
    }

    @Override
    public void onSelectNoneClicked() {
        if (supportsSelection()) {
            adapter.selectNone();
        }
    }

    /**
     * Each found item is taken out of the adapter's data as it is notified. Items the adapter
     * cannot find (index -1) are skipped.
     */
    public void removeItems(Collection<SelectableItem> items) {
        for (SelectableItem item : items) {
            // Each index is looked up afresh because earlier removals shift later positions.
            int index = adapter.indexOf(item);
            if (index != -1) {
                adapter.removeItemAt(index);
            }
        }
        adapter.refreshSelection();
        refreshScrollState();

        setContentVisible(adapter.getItemCount() != 0);
        updateEmptyView();
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        // Back first clears a non-empty selection and consumes the press; only with nothing
        // selected does the usual back handling run.
        if (adapter.getSelectedCount() > 0) {
            adapter.selectNone();
            result = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    @Override
    /*
     * 需要的菜单项添加到ToolBar上
     */
    public void addToolbarItems(List<ToolbarItem> items) {
        // add item
        selectAllItem = new ToolbarItem(getDrawableById(R.drawable.toolbar_checkbox03),
                getStringById(R.string.action_select_all)).setOnMenuItemClickListener(new SelectAllClickListener(this))
                .setVisible(false);
        selectNoneItem = new ToolbarItem(getDrawableById(R.drawable.toolbar_checkbox05),
                getStringById(R.string.action_select_none)).setOnMenuItemClickListener(new SelectNoneClickListener(this))
                .setVisible(false);

        // Select-all is added before select-none and both stay hidden until updateSelectMenu shows
        // one; updateSelectMenu and disableSelectMenu use these fields, so this method must run
        // before either.
        items.add(selectAllItem);
        items.add(selectNoneItem);
    }

    private Drawable getDrawableById(int id) {
        return AnalysisApplication.getInstance().getResources().getDrawable(id);
    }

    private String getStringById(int id) {
        return AnalysisApplication.getInstance().getString(id);
    }

    public void updateSelectMenu(boolean hasUnselect) {
        if (!supportsSelection()) {
            selectAllItem.setVisible(false);
            selectNoneItem.setVisible(false);
        } else {
            // With selection supported, exactly one of the two items is visible: select-all while
            // something is unselected, select-none otherwise.
            selectAllItem.setVisible(hasUnselect);
            selectNoneItem.setVisible(!hasUnselect);
        }

        // The options menu is rebuilt only while an activity is attached; the visibility flags are
        // set either way.
        if (getDetailActivity() != null) {
            getDetailActivity().invalidateOptionsMenu();
        }
    }

    public void disableSelectMenu() {
        selectAllItem.setVisible(false);
        selectNoneItem.setVisible(false);

        if (getDetailActivity() != null) {
            getDetailActivity().invalidateOptionsMenu();
        }
    }
}
