/*
 * Browses the folders found by AnalysisManager's scan of `path`, one level at a time, using a
 * stack of BrowseState levels whose bottom entry has a null dir and stands for the root listing.
 * Opening a folder saves the current scroll position into the top level and pushes a new level.
 * Back pops one level, and the address bar jumps to a level by popping every level above it. After
 * each change, loadItems reads the top of the stack to choose between the root listing and that
 * folder's children. updateListView then redraws the address bar for the top level and scrolls
 * back to that level's saved position.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.EngineFolderEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.detail.adapter.ResultListFragment;
import com.android.easy.analysis.ui.view.AdvancedAddressBar;
import com.android.easy.analysis.ui.view.ESHorizontalScrollView;
import com.android.easy.analysis.ui.view.addressbar.AddressBarStyle;
import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.Logger;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

public class AppCreatedBrowseDirFragment extends DetailListFragment implements ResultListFragment.ScrollListener {

    /**
     * Adds nothing to SelectableItem; populateItems sets its file and totalSize.
     */
    public class BrowseItem extends SelectableItem {
    }

    @BindView(R.id.address_bar)
    protected AdvancedAddressBar mAdvancedAddressBar;
    @BindView(R.id.scrollView)
    protected ESHorizontalScrollView mAddressBarcrollView;
    /**
     * Children of the root listing. splitPath still uses them at deeper levels to build the
     * address bar.
     */
    private List<FileEntry> childEntries;
    private boolean atRoot;

    /**
     * Null until reloadData runs. After that, index 0 is always the root level with a null dir.
     */
    private Stack<BrowseState> pathStack = null;
    private boolean initialized = false;
    private Handler mHandler = new Handler();
    /**
     * These four sums are rebuilt on each root load. totalBytes is copied into every item as
     * totalSize.
     */
    private long totalBytes;
    private long usedBytes;
    private long blockSize;
    private long freeBytes;

    /**
     * Stays "/" unless reloadData finds that `path` is a directory other than "/", in which case
     * it becomes that directory's name.
     */
    private String rootLabel = "/";

    /**
     * Returned by supportsSelection. setupAdapter clears it, and updateListView and applyState set
     * it.
     */
    protected boolean dirLoaded = false;

    // Lets the address bar click listener jump back to a level of the path stack
    static void navigateToLevel(AppCreatedBrowseDirFragment fragment, int level, int[] positionState) {
        fragment.restoreLevel(level, positionState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_suspected_cache_dir_grid;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        initAddressBar(view);
        mActionRl.setVisibility(View.GONE);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        dirLoaded = false;
        adapter.setRootLevel(true);
        adapter.setSelectionMode(false);
        adapter.setListener(this);
        atRoot = true;
    }

    @Override
    protected void reloadData() {
        pathStack = new Stack<BrowseState>();
        BrowseState initial = new BrowseState();
        initial.dir = null;
        initial.position = 0;
        pathStack.push(initial);

        if (!TextUtils.isEmpty(path) && !path.equals("/") && PathUtils2.isDirectory(path)) {
            File file = new File(path);
            rootLabel = file.getName();
        }

        onReloadData();
    }

    private class BrowseState {
        EngineFolderEntry dir;
        int position;
        int offset;
    }

    /**
     * Fills `items` from the scan result for `path` and sums disk stats over the roots it covers.
     */
    private void loadRootListing() {
        searchResult = AnalysisManager.getInstance().getAllFiles(path);

        // With no scan result, the list becomes empty and returns early, so childEntries keeps its
        // earlier value and onItemsLoaded is not called.
        if (searchResult == null) {
            items = new ArrayList<>();
            return;
        }

        childEntries = searchResult.getCollection();
        // The sums are reset because the root listing is rebuilt every time the user returns to
        // it.
        totalBytes = usedBytes = blockSize = freeBytes = 0;
        List<String> stats = new ArrayList<>();
        if (path.equals("/")) {
            stats = PathUtils2.getRootDirs();
        } else {
            stats.add(path);
        }

        // Each stats array is used as {block count, free blocks, block size}. For 1000 blocks, 400
        // free, and a 4096-byte block, total is 4,096,000, used is 2,457,600 and free is
        // 1,638,400. blockSize adds up the block sizes of all roots.
        for (String rootPath : stats) {
            long[] sizes = FileSizeFormatter.getStats(rootPath);
            totalBytes += sizes[0] * sizes[2];
            usedBytes += (sizes[0] - sizes[1]) * sizes[2];
            blockSize += sizes[2];
            freeBytes += sizes[1] * sizes[2];
        }
        populateItems(childEntries);
    }

    private void populateItems(List<FileEntry> entries) {
        // onItemsLoaded gets the raw entries first, even when they are null. A null list yields no
        // items.
        onItemsLoaded(entries);

        List<BrowseItem> newItems = new ArrayList<>();
        if (entries != null) {
            for (FileEntry entry : entries) {
                BrowseItem item = new BrowseItem();
                item.selected = false;
                item.file = entry;
                item.totalSize = totalBytes;
                newItems.add(item);
            }
        }
        // The existing items list is cleared and refilled rather than replaced, so the same list
        // object is kept.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        items.addAll(newItems);
    }


    @Override
    protected void loadItems() {
        // A null dir on top of the stack means the root listing. Any other value means a folder
        // opened by the user.
        EngineFolderEntry folder = pathStack.peek().dir;

        if (folder == null) {
            atRoot = true;
            adapter.setRootLevel(true);
            adapter.setSelectionMode(false);

            loadRootListing();
            // The action bar change is posted to the main thread rather than done here.
            CommonUtils.postOnMainThread(new HideActionBarTask(this));
        } else {
            atRoot = false;
            List<FileEntry> entries = folder.listChildren();
            adapter.setRootLevel(false);

            populateItems(entries);
            CommonUtils.postOnMainThread(new ShowActionBarTask(this));
        }
    }

    @Override
    protected void updateListView() {
        // The adapter is reset before the base redraw. The scroll position is restored after it so
        // that the saved position applies to the new items.
        adapter.resetState();
        markInitialized();
        super.updateListView();
        if (atRoot) {
            mActionRl.setVisibility(View.GONE);
        }
        updateAddressBar();
        restoreScrollPosition();
        mActionRl.setVisibility(View.VISIBLE);
        dirLoaded = true;
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onSelectionChanged(int position, SelectableItem item) {
        // Do nothing.
    }



    @Override
    public void onItemSelected(SelectableItem item) {
        // A null file is ignored. Folders open a new level that remembers the current scroll
        // position, and other entries get the base handling.
        FileEntry selected = item.file;

        if (selected != null) {
            if (selected instanceof EngineFolderEntry) {
                pushDirectory((EngineFolderEntry) selected, saveScrollPosition());
            } else {
                super.onItemSelected(item);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first clears any selection, then leaves one folder level, and only at the root
        // falls through to the base handling.
        if (adapter.getSelectedCount() > 0) {
            adapter.selectNone();
            return true;
        } else if (!popPathStack()) {
            return super.onBackPressed();
        }
        return true;
    }

    private boolean popPathStack() {
        // The root level is never popped, so false here means Back is not consumed at this level.
        if (pathStack == null || pathStack.isEmpty() || pathStack.size() == 1) {
            return false;
        }
        // The popped level's position is not saved. The level now on top scrolls to the position
        // it stored when it was left.
        pathStack.pop();
        onReloadData();
        return true;
    }

    private void pushDirectory(EngineFolderEntry dir, int[] positionState) {
        BrowseState newState = new BrowseState();
        newState.dir = dir;
        // A new level starts at position 0 with offset 0.
        newState.position = 0;
        applyState(newState, positionState, true);
    }

    /**
     * level is a 0-based stack index, and an out-of-range level is ignored. After the pops, the
     * restored level is on top and keeps its own saved position.
     */
    private void restoreLevel(int level, int[] currentPosState) {
        if (pathStack != null && pathStack.size() > level) {
            BrowseState restoredState = pathStack.elementAt(level);
            // pop all state pushed after level
            while (pathStack.size() - 1 > level) {
                pathStack.pop();
            }
            // Because append is false, applyState writes these values into the top level, which is
            // restoredState itself, so its saved values are written back unchanged.
            applyState(restoredState, new int[]{restoredState.position, restoredState.offset}, false);
        }
    }

    /**
     * Requires a non-null pathStack and a currentPosState of at least two values: position, then
     * pixel offset.
     */
    private void applyState(BrowseState newState, int[] currentPosState, boolean append) {
        dirLoaded = true;
        adapter.setRootLevel(false);
        adapter.selectNone();
        // update current level
        BrowseState curLevel = pathStack.peek();
        curLevel.position = currentPosState[0];
        curLevel.offset = currentPosState[1];

        if (newState != null && append) {
            pathStack.push(newState);
        }
        onReloadData();
    }

    private void markInitialized() {
        if (!initialized) {
            initialized = true;
        }
    }

    /**
     * Runs from setupViews, possibly before reloadData, so pathStack may still be null and
     * updateAddressBar then shows only rootLabel.
     */
    private void initAddressBar(View view) {
        AddressBarStyle style = new AddressBarStyle();
        style.normalBackground = getAppResources().getDrawable(R.color.transparent);
        style.pressedBackground = getAppResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        style.textColorRes = R.color.c40_000000;
        style.enabled = false;
        style.variant = 0;
        style.arrowDrawable = getAppResources().getDrawable(R.drawable.arrow_gray);
        mAdvancedAddressBar.setDrawableRes(style);
        mAdvancedAddressBar.setIsBroadMode(true);
        mAdvancedAddressBar.setIsLoading(true);
        mAdvancedAddressBar.setOnAddressBarClickListener(new AddressBarClickListener(this));

        updateAddressBar();
    }

    private void updateAddressBar() {
        mAdvancedAddressBar.setIsLoading(false);
        if (pathStack == null || pathStack.isEmpty()) {
            mAdvancedAddressBar.setDisplayPaths(rootLabel);
        } else {
            BrowseState state = pathStack.peek();
            EngineFolderEntry dir = state.dir;
            if (dir == null) {
                mAdvancedAddressBar.setDisplayPaths(rootLabel);
            } else {
                String fullPath = dir.getPath();
                mAdvancedAddressBar.setDisplayPaths(splitPath(fullPath));
            }
        }

        // The scroll is posted to the handler's looper instead of run inline, so it happens after
        // the current message finishes.
        mHandler.post(new ScrollAddressBarTask(this));
    }

    /**
     * Resolves fullPath against the root children. For child "/sdcard/App" shown as "App", the path
     * "/sdcard/App/cache/x" gives rest "/cache/x" and the result {rootLabel, "App", "", "cache",
     * "x"}. Returns null when no child prefix matches.
     */
    private String[] splitPath(String fullPath) {
        // An empty path, or no root children to match against, shows only the root label.
        if (TextUtils.isEmpty(fullPath) || childEntries == null || childEntries.isEmpty()) {
            return new String[]{rootLabel};
        }
        for (FileEntry entry : childEntries) {
            String entryPath = entry.getPath();
            if (fullPath.equals(entryPath)) {
                return new String[]{rootLabel, entry.getDisplayName()};
            } else if (fullPath.startsWith(entryPath)) {
                // Pattern.quote makes the child path match as literal text, so regex characters in
                // file names do not change the result.
                String rest = fullPath.replaceFirst(Pattern.quote(entryPath), "");
                String[] restParts = rest.split("/");
                // The two extra slots hold the root label and the child's display name.
                String[] newParts = new String[restParts.length + 2];
                newParts[0] = rootLabel;
                newParts[1] = entry.getDisplayName();
                for (int i = 0; i < restParts.length; i++) {
                    newParts[i + 2] = restParts[i];
                }
                return newParts;
            }
        }
        return null;
    }

    private void restoreScrollPosition() {
        BrowseState current = pathStack.peek();
        int position = current.position;
        int offset = current.offset;
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    final int[] saveScrollPosition() {
        int position = 0;
        int offset = 0;

        // The first attached child gives the adapter position and its top edge in pixels. An empty
        // list yields {0, 0}.
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            position = layoutManager.getPosition(view);
            offset = view.getTop();
        }
        int[] state = new int[2];
        state[0] = position;
        state[1] = offset;
        return state;
    }

    @Override
    protected void refreshScrollState() {
        super.refreshScrollState();
        // After the base refresh, the address bar header is translated with a zero delta.
        translateHeader(mAddressBarcrollView, 0);
    }

    @Override
    public boolean supportsSelection() {
        // False until a listing has been shown or a navigation has started.
        return dirLoaded;
    }

    @Override
    protected void onListScrolled(int dx, int dy) {
        super.onListScrolled(dx, dy);

        int[] location = new int[2];
        mAddressBarcrollView.getLocationOnScreen(location);
        float y = location[1];
        Logger.debug("y = " + y);

        // The header moves by dy only when the address bar's on-screen y differs from lastScrollY.
        if (lastScrollY != y) {
            translateHeader(mAddressBarcrollView, dy);
        }
    }
}
