/*
 * Shows a drill-down list of analyzed entries under a path: tapping a folder opens its children,
 * and back or the address bar returns to earlier levels. A stack of PathState records the open
 * folders, with a null-folder entry at the bottom for the root listing. reloadData resets the
 * stack, while openDirectory, popDirectory and navigateToLevel change it and then call
 * onReloadData. loadItems reads the stack top to choose between the root listing and a plain child
 * listing. The root listing drops empty folders and sums volume block stats, and both listings are
 * turned into items by populateList. updateListView then redraws the address bar from the stack
 * top and restores that level's saved scroll.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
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
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class SuspectedCacheDirListFragment extends DetailListFragment implements ResultListFragment.ScrollListener {

    @BindView(R.id.address_bar)
    protected AdvancedAddressBar mAdvancedAddressBar;
    @BindView(R.id.scrollView)
    protected ESHorizontalScrollView mAddressBarcrollView;

    /**
     * The bottom entry has a null folder and stands for the root listing; a size of 1 means the
     * view is at root.
     */
    private Stack<PathState> mPathStack = null;
    private boolean mInitialized = false;
    private boolean atRoot;
    private List<FileEntry> mFileList;
    private Handler mHandler = new Handler();
    /**
     * Label for the first address bar segment; it stays "/" unless reloadData finds a valid
     * non-root path, whose last name component it takes.
     */
    private String mRootName = "/";
    protected boolean mNavigating = false;

    /**
     * Byte totals from the last root listing, summed over the volumes examined; child listings
     * reuse totalBytes as each item's totalSize without recomputing it.
     */
    private long totalBytes;
    private long usedBytes;
    private long blockSize;
    private long freeBytes;

    // Lets the address bar listener jump back to a level of the path stack.
    static void goToLevel(SuspectedCacheDirListFragment fragment, int level, int[] top) {
        fragment.navigateToLevel(level, top);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_suspected_cache_dir_grid;
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        setupAddressBar(rootView);

        mActionRl.setVisibility(View.GONE);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();

        mNavigating = false;
        adapter.setRootLevel(true);
        adapter.setSelectionMode(false);
        adapter.setListener(this);
        atRoot = true;
    }

    @Override
    protected void reloadData() {
        // Each reload starts over at root, discarding any opened folders and their saved scroll
        // positions.
        mPathStack = new Stack<>();
        PathState rootState = new PathState();
        rootState.folder = null;
        rootState.position = 0;
        mPathStack.push(rootState);

        if (!TextUtils.isEmpty(path) && !path.equals("/") && PathUtils2.isValidPath(path)) {
            mRootName = new File(path).getName();
        }

        onReloadData();

    }

    private void loadRootListing() {
        List<FileEntry> data = null;
        data = AnalysisManager.getInstance().getChildren(path);
        // An explicit Iterator lets empty folders be removed from the list while walking it.
        Iterator<FileEntry> iterator = data.iterator();
        int folders = 0;
        int files = 0;
        long size = 0L;

        while (iterator.hasNext()) {
            FileEntry item = iterator.next();
            if (item instanceof EngineFolderEntry) {
                EngineFolderEntry folder = (EngineFolderEntry) item;
                // A folder with zero files and zero subfolders is removed and left out of the
                // counts and the size total.
                if (folder.getFileCount() + folder.getDirCount() <= 0) {
                    iterator.remove();
                    continue;
                }
            }

            size += item.getSize();
            if (item instanceof EngineFolderEntry) {
                ++folders;
            } else {
                ++files;
            }
        }

        this.searchResult = new AnalysisResult(data, folders, files, size);

        if (this.searchResult == null) {
            this.items = new ArrayList<>();
        } else {
            mFileList = this.searchResult.getCollection();
            totalBytes = 0;
            usedBytes = 0;
            blockSize = 0;
            freeBytes = 0;

            List<String> volumeList = new ArrayList<>();
            // At "/" the stats cover every path from PathUtils2.getVolumePaths; otherwise they
            // cover only the listed path itself.
            if (path.equals("/")) {
                volumeList = PathUtils2.getVolumePaths();
            } else {
                volumeList.add(path);
            }

            for (String volume : volumeList) {
                long[] cacheSizes = FileSizeFormatter.getBlockStats(volume);
                // The arithmetic reads the stats as [block count, free blocks, block size]: with
                // 1000 blocks, 400 free and 4096-byte blocks, total is 4,096,000, used is
                // 2,457,600 and free is 1,638,400 bytes.
                totalBytes += cacheSizes[0] * cacheSizes[2];
                usedBytes += (cacheSizes[0] - cacheSizes[1]) * cacheSizes[2];
                // blockSize adds up the block size of each volume rather than keeping a single
                // value.
                blockSize += cacheSizes[2];
                freeBytes += cacheSizes[1] * cacheSizes[2];
            }
            populateList(mFileList);
        }
    }

    private void populateList(List<FileEntry> cacheFiles) {
        // onItemsLoaded receives the raw entries before they are wrapped as FileItems.
        onItemsLoaded(cacheFiles);

        List<FileItem> futureItems = new ArrayList<>();

        if (cacheFiles != null) {
            for (FileEntry item : cacheFiles) {

                FileItem fc = new FileItem();
                fc.selected = false;
                fc.file = item;
                fc.totalSize = this.totalBytes;
                futureItems.add(fc);
            }
        }

        // The existing items list is cleared and refilled in place, so anything holding that
        // reference sees the new contents.
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }

        this.items.addAll(futureItems);
    }

    @Override
    protected void loadItems() {
        // The stack top decides what to list: a null folder means the root listing.
        EngineFolderEntry parent = mPathStack.peek().folder;
        if (parent == null) {
            atRoot = true;
            adapter.setRootLevel(true);
            adapter.setSelectionMode(false);
            loadRootListing();

            CommonUtils.postOnMainThread(new HideSuspectedActionBarTask(this));
        } else {
            atRoot = false;


            List<FileEntry> data = null;

            // Children are looked up by the folder's URL, not its path, and skip the empty-folder
            // filter and the stats refresh.
            data = AnalysisManager.getInstance().getChildren(parent.getUrl());

            adapter.setRootLevel(false);
            populateList(data);

            // The root level hides the action bar and folder levels show it; both changes are
            // posted to the main thread rather than made here.
            CommonUtils.postOnMainThread(new SuspectedDirShowActionRunnable(this));
        }
    }


    @Override
    protected void updateListView() {
        adapter.resetState();
        markInitialized();
        super.updateListView();

        if (atRoot) {
            mActionRl.setVisibility(View.GONE);
        }
        // The address bar and scroll are set from the stack top after the list refresh, so the
        // saved position applies to the new items.
        updateAddressBar();

        restoreScrollPosition();
        mActionRl.setVisibility(View.VISIBLE);

        // From here supportsSelection returns true.
        mNavigating = true;
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(SelectableItem holder) {
        FileEntry item = holder.file;
        if (null != item) {
            if (item instanceof EngineFolderEntry) {
                EngineFolderEntry folder = (EngineFolderEntry) item;
                // A folder tap captures the first visible position and offset into the level being
                // left, so returning restores it; files fall through to the superclass handling.
                openDirectory(folder, getScrollPosition());
            } else {
                super.onItemSelected(holder);
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        // Back clears a selection first, then leaves one folder level, and only at root passes to
        // the superclass.
        if (adapter.getSelectedCount() > 0) {
            adapter.selectNone();
        } else if (popDirectory()) {
            // Is not root directory
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    private boolean popDirectory() {
        boolean handled = true;
        // A single entry means only root is left, so there is nothing to pop.
        if (mPathStack == null || mPathStack.isEmpty() || mPathStack.size() == 1) {
            // At root, with no path to navigate up
            return false;
        }

        mPathStack.pop();

        onReloadData();

        return handled;
    }


    private void openDirectory(EngineFolderEntry folder, int[] top) {
        PathState newState = new PathState();
        newState.folder = folder;
        newState.position = 0;

        applyState(newState, top, true);
    }


    private void navigateToLevel(int level, int[] top) {
        // Level is a stack index, 0 for root, and out-of-range levels do nothing. Example: with a
        // stack of size 4, level 1 pops two entries, leaving root and level 1 with level 1 on top.
        if (mPathStack != null && mPathStack.size() > level) {
            // Get new state
            PathState newState = mPathStack.elementAt(level);

            // Remove stack elements
            while (mPathStack.size() - 1 > level) {
                mPathStack.pop();
            }

            // Open the level
            applyState(newState, top, false);
        }
    }

    /**
     * top must have at least two elements: adapter position and pixel offset. The scroll position
     * is saved into the current top before any push, so going back restores it. From
     * navigateToLevel the target keeps its own saved position.
     */
    private void applyState(PathState newState, int[] top, boolean push) {
        mNavigating = true;

        // The root flag is cleared even when the target is root; loadItems sets it back when the
        // top folder is null.
        adapter.setRootLevel(false);

        adapter.selectNone();

        // Remember current scroll position
        if (push) {
            PathState currentState = mPathStack.peek();
            currentState.position = top[0];
            currentState.offset = top[1];
            if (null != newState) {
                mPathStack.push(newState);
            }
        }
        onReloadData();
    }

    @Override
    public void onSelectionChanged(int position, SelectableItem item) {
    }

    private void markInitialized() {
        if (!mInitialized) {
            mInitialized = true;
        }
    }


    private void setupAddressBar(View root) {
        AddressBarStyle uiStyle = new AddressBarStyle();
        uiStyle.normalBackground = getAppResources().getDrawable(
                R.color.transparent);
        uiStyle.pressedBackground = getAppResources().getDrawable(
                R.drawable.main_addressbar_address_bg_click_02);
        uiStyle.textColorRes = R.color.c40_000000;
        uiStyle.enabled = false;
        uiStyle.variant = 0;
        uiStyle.arrowDrawable = getAppResources().getDrawable(
                R.drawable.arrow_gray);

        mAdvancedAddressBar.setDrawableRes(uiStyle);
        mAdvancedAddressBar.setIsBroadMode(true);
        // The bar shows a loading state until updateAddressBar, called just below, clears it.
        mAdvancedAddressBar.setIsLoading(true);
        mAdvancedAddressBar.setOnAddressBarClickListener(new SuspectedDirAddressBarClickListener(this));
        updateAddressBar();
    }

    private void updateAddressBar() {
        mAdvancedAddressBar.setIsLoading(false);
        if (mPathStack != null && !mPathStack.isEmpty()) {
            EngineFolderEntry currentFolder = mPathStack.peek().folder;
            if (currentFolder == null) {
                mAdvancedAddressBar.setDisplayPaths(mRootName);
            } else {
                String currentPath = currentFolder.getPath();
                // For a folder, the segments come from matching its path against the root listing
                // entries.
                String[] paths = buildPathSegments(currentPath);

                mAdvancedAddressBar.setDisplayPaths(paths);
            }
        } else {
            mAdvancedAddressBar.setDisplayPaths(mRootName);
        }

        // Scrolling the bar to its end is posted to the handler, so it runs on a later pass of the
        // main looper rather than immediately.
        mHandler.post(new SuspectedDirScrollToEndRunnable(this));
    }

    private String[] buildPathSegments(String currentPath) {
        // Falls back to the root label alone when there is no path or no root listing to match
        // against.
        if (TextUtils.isEmpty(currentPath) || mFileList == null || mFileList.isEmpty()) {
            String[] paths = {mRootName};
            return paths;
        }

        // The first root entry whose path equals or contains the current path wins. Example: entry
        // "/storage/a/" and current path "/storage/a/x/y" give the substring "x/y" and the result
        // [root, entry name, "x", "y"].
        for (FileEntry item : mFileList) {
            String volumePath = item.getPath();
            if (currentPath.equals(volumePath)) {
                String[] paths = new String[2];
                paths[0] = mRootName;
                paths[1] = item.getDisplayName();
                return paths;
            } else if (currentPath.startsWith(volumePath.endsWith("/") ? volumePath : volumePath + "/")) {
                String subPathStr = currentPath.substring(volumePath.length());
                String[] subPaths = subPathStr.split("/");
                String[] paths = new String[2 + subPaths.length];
                paths[0] = mRootName;
                paths[1] = item.getDisplayName();

                for (int i = 0; i < subPaths.length; i++) {
                    paths[2 + i] = subPaths[i];
                }

                return paths;
            }
        }

        // Null is returned when no entry matches, and the caller passes it to setDisplayPaths as
        // is.
        return null;
    }

    private void restoreScrollPosition() {
        PathState currentState = mPathStack.peek();
        int top = currentState.position;
        int offset = currentState.offset;

        layoutManager.scrollToPositionWithOffset(top, offset);
    }

    final int[] getScrollPosition() {
        // Save current scroll position
        int[] oldPos = new int[2];
        // Uses the first laid-out child: its adapter position and its top in pixels, giving [0, 0]
        // when nothing is laid out.
        View currentImage = layoutManager.getChildAt(0);
        if (currentImage != null) {
            int position = layoutManager.getPosition(currentImage);
            int offset = currentImage.getTop();
            oldPos[0] = position;
            oldPos[1] = offset;
        } else {
            oldPos[0] = 0;
            oldPos[1] = 0;
        }
        return oldPos;
    }

    @Override
    protected void refreshScrollState() {
        super.refreshScrollState();
        // Resets the address bar translation to zero whenever the scroll state is refreshed.
        translateHeader(mAddressBarcrollView, 0);
    }

    /**
     * 是否支持选择
     */
    @Override
    public boolean supportsSelection() {
        // Stays false from setupAdapter until the first updateListView or navigation.
        return mNavigating;
    }

    /**
     * 数据滑动事件
     */
    @Override
    protected void onListScrolled(int top, int offset) {
        super.onListScrolled(top, offset);
        int[] loc = new int[2];
        mAddressBarcrollView.getLocationOnScreen(loc);
        float y = loc[1];
        Logger.debug("y = " + y);
        // The header is moved only when the bar's on-screen y differs from lastScrollY.
        if (lastScrollY != y) {
            translateHeader(mAddressBarcrollView, offset);
        }
    }


    /**
     * One navigation level: folder is null for root, and position and offset hold the first
     * visible adapter position and its pixel offset, saved when the level is left.
     */
    private class PathState {
        EngineFolderEntry folder;
        int position;
        int offset;
    }

    /**
     * Adds nothing to SelectableItem; it only gives this list its own item type.
     */
    public class FileItem extends SelectableItem {
    }
}
