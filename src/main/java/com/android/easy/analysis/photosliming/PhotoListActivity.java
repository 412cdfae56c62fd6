/*
 * Lists the photos found under the requested storage paths as a grid of albums, and lets the user
 * open an album, check items and compress the checked ones. initData starts a folder scan whose
 * callback fills photoList and the adapter. Item checks, select-all, select-none and back
 * navigation all end in refreshActionState, which syncs the toolbar checkboxes and the action
 * button. The action button opens CompressConfirmDialog. confirmCompress asks for a second
 * confirmation, startCompress runs a task with the checked items, and showCompressResult turns a
 * result code and before/after sizes into a message. Albums use 2 columns and an opened album uses
 * 4, and the folder list's scroll position is saved and restored around that switch.
 */
package com.android.easy.analysis.photosliming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.albumart.PauseOnScrollListener;
import com.android.easy.analysis.photosliming.adapter.PhotoGridAdapter;
import com.android.easy.analysis.photosliming.core.model.Album;
import com.android.easy.analysis.photosliming.core.model.Item;
import com.android.easy.analysis.photosliming.core.model.Photo;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.statistics.StatsManager;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.android.easy.analysis.ui.base.AbsBaseAdapter;
import com.android.easy.analysis.ui.base.statusbar.StatusBarUtil;
import com.android.easy.analysis.ui.dialog.DialogUtils;
import com.android.easy.analysis.ui.dialog.ProgressDialog;
import com.android.easy.analysis.ui.detail.ToolbarItem;
import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.android.easy.analysis.util.ToastUtil;
import com.storage.space.es.diskanalyzer.R;

import java.util.List;

import org.json.JSONObject;

public class PhotoListActivity extends AbsBaseActivity
        implements PhotoGridAdapter.OnItemCheckedListener, AbsBaseAdapter.OnItemClickListener {

    @BindView(R.id.photo_list_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.photo_list_pb)
    ProgressBar mLoadingPb;
    @BindView(R.id.fast_scroller)
    VerticalRecyclerViewFastScroller mFastScroller;
    @BindView(R.id.photo_list_action_rl)
    RelativeLayout mActionRl;
    @BindView(R.id.photo_list_action_btn)
    Button mActionBtn;
    @BindView(R.id.tv_act_title)
    TextView mTvTitle;

    /**
     * Created in onMenuItemsReady and read by refreshActionState, so the menu must be built before
     * any selection change.
     */
    private ToolbarItem selectAllItem;
    private ToolbarItem selectNoneItem;
    /**
     * Horizontal padding of the 2-column folder grid. It is set to 0 inside an album and restored
     * on the way back.
     */
    private int padding;
    /**
     * Holds the adapter position and top offset in pixels of the first visible folder, saved when
     * an album opens. It is null until then.
     */
    private int[] scrollState;

    private GridLayoutManager layoutManager;
    /**
     * Scan roots taken from the intent. paths[0] also labels the tracking events.
     */
    String[] paths;
    PhotoGridAdapter adapter;
    /**
     * The full folder list from the scan, used to rebuild the folder grid when the user leaves an
     * album.
     */
    List<Album> photoList;
    /**
     * The task started by startCompress.
     */
    PausableTask scanTask;
    /**
     * Shown by showScanProgress. showCompressResult updates it on success and dismisses it on
     * failure.
     */
    ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_list;
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.detail_state_bar_color);
    }

    @Override
    protected void initViews() {
        ActionBar actionBar = getSupportActionBar();
        // The custom title view replaces the action bar title only when both exist.
        if (actionBar != null && mTvTitle != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            mTvTitle.setText(getResources().getString(R.string.photo_list_title));
        }
        padding = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        mRecyclerView.setPadding(padding, 0, padding, 0);

        layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addOnScrollListener(new PauseOnScrollListener());

        // On API levels 11 through 13 the grid runs without item animations; every other level
        // uses the default animator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mRecyclerView.setItemAnimator(null);
        } else {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        if (mFastScroller != null) {
            mFastScroller.setRecyclerView(mRecyclerView);
            // Below API 14 the fast scroller is hidden and the normal scrollbar is used. Otherwise
            // the fast scroller receives scroll events and starts invisible, and the system
            // scrollbar is turned off.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mFastScroller.setVisibility(View.GONE);
                mRecyclerView.setVerticalScrollBarEnabled(true);
            } else {
                mRecyclerView.addOnScrollListener(mFastScroller.getOnScrollListener());
                mFastScroller.setVisibility(View.INVISIBLE);
                mRecyclerView.setVerticalScrollBarEnabled(false);
            }
        }

        adapter = new PhotoGridAdapter(getApplicationContext());
        adapter.setItemClickListener(this);
        adapter.setOnItemCheckedListener(this);
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The action bar stays hidden until the scan callback reveals it, and the button stays
        // inactive until updateActionButton sees a selection.
        mActionRl.setVisibility(View.INVISIBLE);
        mActionBtn.setClickable(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        paths = intent.getStringArrayExtra("paths");
        // A single "/" or null path (a card without a key) is expanded to every storage path. A
        // null array or other paths go to the scan unchanged.
        if (paths != null && paths.length == 1 && (paths[0] == null || "/".equals(paths[0]))) {
            List<String> list = PathUtils.getStoragePaths();
            paths = list.toArray(new String[list.size()]);
        }
        // The folder list arrives later in PhotoScanCallback.onFoldersLoaded, which hides the
        // spinner.
        createTask(new PhotoScanCallback(this, paths)).execute();


        // The page-show event is best effort: any failure while building or sending it is only
        // printed, and loading continues.
        try {
            JSONObject data = new JSONObject();
            data.put("page", "photofit");
            StatsManager.getInstance().sendEvent("card_page_show", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the two toolbar checkbox items. Select-all starts checked and select-none starts
     * unchecked.
     */
    @Override
    public void onMenuItemsReady(List<ToolbarItem> toolbarItems) {
        selectAllItem = new ToolbarItem(R.drawable.toolbar_checkbox03, R.string.action_select_all)
                .setOnClickListener(new CompressMenuListener(this)).setChecked(true);
        selectNoneItem = new ToolbarItem(R.drawable.toolbar_checkbox05, R.string.action_select_none)
                .setOnClickListener(new DeleteMenuListener(this)).setChecked(false);
        toolbarItems.add(selectAllItem);
        toolbarItems.add(selectNoneItem);
    }

    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
        refreshActionState();
    }

    public void selectNone() {
        if (adapter != null) {
            adapter.clearSelection();
        }
        refreshActionState();
    }

    /**
     * Select-all stays checked while anything is unchecked, and select-none is checked only when
     * everything is. For example, 3 of 10 checked gives select-all true and select-none false, and
     * 10 of 10 flips both. The button shows the adapter's selected-file count rather than the
     * checked-item count.
     */
    private void refreshActionState() {
        final int itemCount = adapter.getItemCount();
        final int checkedCount = adapter.getCheckedCount();
        final int checkedFileItems = adapter.getSelectedFileCount();

        boolean selectAll;
        boolean selectNone;
        selectAll = checkedCount != itemCount;
        selectNone = checkedCount == itemCount;
        updateSelectState(selectAll, selectNone, false);
        updateActionButton(checkedFileItems);
    }

    /**
     * invalidateOptionsMenu makes the toolbar redraw with the new checked states.
     */
    private void updateSelectState(boolean selectAll, boolean selectNone, boolean invert) {
        selectAllItem.setChecked(selectAll);
        selectNoneItem.setChecked(selectNone);
        invalidateOptionsMenu();
    }


    /**
     * With 0 items the button looks disabled, ignores clicks and shows the plain label. With 3
     * items it turns blue, becomes clickable and reads "label (3)".
     */
    private void updateActionButton(int checkedItems) {
        if (checkedItems == 0) {
            mActionBtn.setBackgroundResource(R.drawable.btn_520x110_disable_selector);
            mActionBtn.setTextColor(getResources().getColor(R.color.action_button_text));
            mActionBtn.setClickable(false);
            mActionBtn.setText(getText(R.string.action_photo_compress));
        } else {
            mActionBtn.setBackgroundResource(R.drawable.btn_520x110_blue_selector);
            mActionBtn.setTextColor(getResources().getColor(R.color.action_button_highlight_text));
            mActionBtn.setClickable(true);
            mActionBtn.setText(getText(R.string.action_photo_compress) + " (" + checkedItems + ")");
        }
    }

    /**
     * An album opens in place. Anything else is treated as a photo, and its property dialog opens
     * only if the item and its file are non-null.
     */
    @Override
    public void onItemClick(View view, int position) {
        Item item = adapter.getItem(position);
        if (item instanceof Album) {
            showPhotoGroup((Album) item);
        } else {
            Photo photoItem = (Photo) item;
            if (photoItem != null && photoItem.file != null) {
                DialogUtils.showPropertyDialog(this, photoItem.file);
            }
        }
    }

    @Override
    public void onItemChecked(int position) {
        refreshActionState();
    }

    /**
     * The dialog receives the adapter's checked items at the moment of the click, and its
     * right-button listener holds both this activity and the dialog.
     */
    @OnClick(R.id.photo_list_action_btn)
    void onClickActionBtn() {
        CompressConfirmDialog dialog = new CompressConfirmDialog(this);
        dialog.setPhotoItems(adapter.getCheckedItems());
        dialog.setRightClickListener(new CompressConfirmListener(this, dialog));
        dialog.show();

        if (paths != null) {
            EventReporter.trackShowFrom(paths[0], "photofit_dialog_show");
        }
    }

    /**
     * Second confirmation. The cancel button has no listener, and the confirm button's listener
     * carries the chosen quality.
     */
    final void confirmCompress(final int quality) {
        DialogUtils.showCommonBottomDialog(
                this,
                R.string.before_compress_confirm_title,
                R.string.action_cancel,
                null,
                R.string.action_confirm,
                new ItemRemoveListener(this, quality));
    }

    /**
     * The task takes the checked items as they are when this runs, and its reference is kept in
     * scanTask.
     */
    final void startCompress(int quality) {
        ScanCallbackListener callbackListener = new ScanCallbackListener(this);
        scanTask = createTask(new PhotoScanResultTask(this, quality, adapter.getCheckedItems(), callbackListener, quality));
        scanTask.execute();
    }

    /**
     * Cancelling the progress dialog is handled by CancelDialogListener.
     */
    final void showScanProgress() {
        progressDialog = DialogUtils.showProgressDialog(this, R.drawable.img_scan_complete, getString(R.string.compress_progress_title), null);
        progressDialog.setOnCancelListener(new CancelDialogListener(this));
    }

    /**
     * fileEntries must be non-null because its size is read before the result is checked.
     */
    void showCompressResult(int result, List<FileEntry> fileEntries, long before, long after, int quality) {
        String msg = getString(R.string.compress_ok_des, String.valueOf(fileEntries.size()),
                FileSizeFormatter.format(before), FileSizeFormatter.format(after));
        // Any nonzero result counts as a failure: the progress dialog is dismissed and a toast is
        // shown. Result 2 appends a new line and the file-not-found text to the failure text.
        if (result != 0) {
            String error = getString(R.string.compress_fail_des);
            if (result == 2) {
                error += "\n" + getString(R.string.file_not_found);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtil.show(this, error);

        } else {
            if (progressDialog != null) {
                progressDialog.setDescribeText(msg);
                progressDialog.scheduleScanStart();
            }
        }

        // Only levels 0 and 1 are tracked, as high and low; any other value sends no event.
        if (paths != null) {
            if (quality == 0) {
                EventReporter.trackClickFrom(paths[0], "photofit_highquality_result_show");
            } else if (quality == 1) {
                EventReporter.trackClickFrom(paths[0], "photofit_lowquality_result_show");
            }
        }
    }

    /**
     * The scroll state is saved before the adapter switches to the album, because afterwards child
     * 0 belongs to the album grid. The album then opens at the top with 4 columns and no padding.
     */
    void showPhotoGroup(Album item) {
        scrollState = saveScrollState();
        adapter.setFolder(item);
        layoutManager.scrollToPositionWithOffset(0, 0);
        layoutManager.setSpanCount(4);
        mRecyclerView.setPadding(0, 0, 0, 0);

        refreshActionState();
    }

    /**
     * Child 0 is the first laid-out child, and its top is the offset in pixels within the
     * RecyclerView. An empty grid saves 0, 0.
     */
    private int[] saveScrollState() {
        int[] state = new int[2];
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            int position = layoutManager.getPosition(view);
            int offset = view.getTop();
            state[0] = position;
            state[1] = offset;
        } else {
            state[0] = 0;
            state[1] = 0;
        }
        return state;
    }

    /**
     * Inside an album, Home returns to the folder list and returns false, so the activity stays
     * open; unlike back, it keeps the selection. Outside an album the base class decides.
     */
    @Override
    public boolean isHomeFinishEnabled() {
        boolean flag = false;
        if (adapter.isFolderMode()) {
            mRecyclerView.setPadding(padding, 0, padding, 0);
            layoutManager.setSpanCount(2);
            adapter.setFolders(photoList);
            refreshActionState();
            if (scrollState != null) {
                layoutManager.scrollToPositionWithOffset(scrollState[0], scrollState[1]);
            } else {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        } else {
            flag = super.isHomeFinishEnabled();
        }
        return flag;
    }

    /**
     * Back first clears a selection, then leaves an album, and only then defers to the base class.
     * Each of the first two steps returns false.
     */
    @Override
    public boolean isBackPressEnabled() {
        boolean flag = false;
        if (adapter.getCheckedCount() > 0) {
            selectNone();
        } else if (adapter.isFolderMode()) {
            // leave the opened folder and restore the saved scroll position of the folder list
            mRecyclerView.setPadding(padding, 0, padding, 0);
            layoutManager.setSpanCount(2);
            adapter.setFolders(photoList);
            refreshActionState();
            if (scrollState != null) {
                layoutManager.scrollToPositionWithOffset(scrollState[0], scrollState[1]);
            } else {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }

        } else {
            flag = super.isBackPressEnabled();
        }
        return flag;
    }

    /**
     * An Activity caller starts this screen for a result with request code 222. Any other context
     * starts it without a result.
     */
    public static void start(Context context, String... paths) {
        Intent intent = new Intent(context, PhotoListActivity.class);
        intent.putExtra("paths", paths);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 222);
        } else {
            context.startActivity(intent);
        }
    }

}
