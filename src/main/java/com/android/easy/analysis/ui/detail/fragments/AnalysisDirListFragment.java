/*
 * Shows disk analysis results as a folder list that can be opened level by level, with an address
 * bar of path segments above it. A stack of navigation levels drives loading. Its bottom level has
 * no folder and lists the cached analysis results for the path, and each level pushed when a
 * folder is opened lists that folder's children. Opening a folder saves the list's scroll position
 * into the current level before pushing. Going back pops levels, and each list update restores the
 * scroll position stored in the new top level and rebuilds the address bar from the top folder's
 * path.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.filesystem.EngineFolderEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.CardDataManager;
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

public class AnalysisDirListFragment extends DetailListFragment implements ResultListFragment.ScrollListener {
    /**
     * Levels in order from the bottom, where the bottom level's dir is null and stands for the
     * root listing; reloadData rebuilds it, and popNavigation never takes it below one level.
     */
    private Stack<NavLevel> navStack = null;
    /**
     * Root listing entries from the cached card; buildPathSegments also uses them to find which
     * root entry a folder path lies under.
     */
    private List<FileEntry> entries;
    private boolean initialized = false;
    /**
     * Recomputed on each root listing; totalSpace is then copied into every item as its totalSize.
     */
    private long usedSpace;
    private long freeSpace;
    private long totalSpace;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler();
    /**
     * First address bar segment: "/" unless reloadData finds a valid non-root path, in which case
     * it becomes that path's last name.
     */
    private String rootLabel = "/";
    /**
     * True while the top level is the root listing; it controls whether the action bar is hidden
     * and how back and selection changes behave.
     */
    private boolean atRoot;
    /**
     * Returned by supportsSelection; set when navigating or entering selection mode, and cleared
     * when the adapter is set up or selection mode is left at the root.
     */
    protected boolean restoring=false;
    /**
     * The folder shown (null for the root) plus the adapter position and pixel offset of the first
     * row, saved when leaving the level and used when returning to it.
     */
    private class NavLevel {
        EngineFolderEntry dir;
        int position;
        int offset;
    }

    public class DirItem extends SelectableItem {
    }

    @BindView(R.id.address_bar)
    protected
    AdvancedAddressBar mAdvancedAddressBar;

    @BindView(R.id.scrollView)
    protected
    ESHorizontalScrollView mAddressBarcrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_dir_grid;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        setupAddressBar(view);
        // The action bar starts hidden; onSelectionChanged shows it at the root.
        mActionRl.setVisibility(View.GONE);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        restoring= false;
        adapter.setRootLevel(true);
        adapter.setSelectionMode(false);
        adapter.setListener(this);
        this.atRoot = true;
    }

    @Override
    protected void reloadData() {
        // Every reload starts again at the root and discards any folders opened before.
        navStack = new Stack<>();
        NavLevel rootLevel = new NavLevel();
        rootLevel.dir = null;
        rootLevel.position = 0;
        navStack.push(rootLevel);

        // Only a non-empty, valid path other than "/" renames the root label; otherwise the label
        // keeps its previous value.
        if (!TextUtils.isEmpty(path) && !path.equals("/") && PathUtils.isValidPath(path)){
            rootLabel=new File(path).getName();
        }
        onReloadData();
    }

    private void loadRootListing(){
        searchResult = CardDataManager.getCachedCard(path, cardType, cardPath);
        if (searchResult == null) {
            items = new ArrayList<>();
            updateEmptyView();
        } else {
            entries = searchResult.getCollection();
            if(entries.isEmpty()){
                updateEmptyView();
            }

            // Example: entries of 3 GB and 1 GB with 6 GB free on the scanned root give usedSpace
            // 4 GB and totalSpace 10 GB.
            totalSpace=0;
            usedSpace=0;
            freeSpace=0;
            List<String> roots = new ArrayList<String>();
            // For "/" the free space is summed over every storage root; any other path counts only
            // the free space of its own volume.
            if(path.equals("/")){
                roots=PathUtils.getStorageRoots();
            }else{
                roots.add(path);
            }
            for(String rootPath:roots) {
                File root = new File(rootPath);
                freeSpace += root.getFreeSpace();
            }
            if(entries!=null&&entries.size()>0){
                for(FileEntry entry:entries){
                    usedSpace+=entry.getSize();
                }
            }
            totalSpace=usedSpace+freeSpace;
            populateItems(entries);
        }
    }

    private void populateItems(List<FileEntry> entries){
        // onItemsLoaded receives the raw entries before they are wrapped as items.
        onItemsLoaded(entries);
        List<SelectableItem> itemsFromEntries = new ArrayList<>();
        if (entries != null) {
            for (FileEntry entry : entries) {
                DirItem item = new DirItem();
                item.selected = false;
                item.file = entry;
                item.totalSize=totalSpace;
                itemsFromEntries.add(item);
            }
        }
        // An existing list is cleared in place rather than replaced.
        if (items != null) {
            items.clear();
        }else{
            items = new ArrayList<>();
        }
        items.addAll(itemsFromEntries);
    }

    @Override
    protected void loadItems() {
        // The top of the stack decides what is listed: a null dir means the root listing from the
        // cached card, otherwise the folder's children.
        NavLevel currentLevel = navStack.peek();
        EngineFolderEntry dir = currentLevel.dir;
        if (dir == null) {
            atRoot=true;
            adapter.setRootLevel(true);
            adapter.setSelectionMode(false);

            loadRootListing();
            CommonUtils.postOnMainThread(new AnalysisDirHideActionRunnable(this));
            return;
        }else{
            atRoot=false;
        }
        // Items in a folder keep the totalSpace from the last root listing as their totalSize.
        List<FileEntry> entries = dir.listChildren();
        adapter.setRootLevel(false);
        populateItems(entries);
        CommonUtils.postOnMainThread(new AnalysisDirShowActionRunnable(this));

    }

    @Override
    protected void updateListView() {
        adapter.resetState();
        markInitialized();
        super.updateListView();
        if(atRoot){
            mActionRl.setVisibility(View.GONE);
        }
        // These run after the base list update, so the restored position applies to the new items.
        refreshAddressBar();
        restoreScrollPosition();
    }

    @Override
    public void onItemSelected(SelectableItem item) {
        FileEntry entry = item.file;
        if (entry == null){
            return;
        }else if (entry instanceof EngineFolderEntry){
            // The current scroll position is captured before opening, so returning to this level
            // lands on the same row.
            openFolder((EngineFolderEntry) entry, saveScrollPosition());
        }else {
            super.onItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in this order: clear a selection, then leave selection mode at the root,
        // then pop one folder level; only when none of these applies does the base class handle
        // it.
        if (adapter.getSelectedCount() > 0){
            adapter.selectNone();
        }else if (atRoot && adapter.isSelectionMode()){
            mActionRl.setVisibility(View.GONE);
            restoring = false;
            adapter.setSelectionMode(false);
            adapter.selectNone();
        }else if (!popNavigation()) {
            return super.onBackPressed();
        }
        return true;
    }

    private boolean popNavigation() {
        // The root level is never popped, so back at the root falls through to the base class.
        if (navStack == null || navStack.isEmpty() || navStack.size() == 1 ) {
            return false;
        }
        navStack.pop();
        onReloadData();
        return true;
    }

    private void openFolder(EngineFolderEntry folder, int[] savedScrollPos) {
        NavLevel level = new NavLevel();
        level.dir = folder;
        level.position = 0;
        applyNavLevel(level, savedScrollPos, true);
    }

    /**
     * Jumps to the level at index, where 0 is the root, and pops every level above it; an index
     * past the stack is ignored. The target keeps its stored scroll position, and savedScrollPos
     * is not read on this path.
     */
    void navigateBackTo(int index, int[] savedScrollPos) {
        if (navStack == null || navStack.size() <= index) {
            return;
        }
        NavLevel targetLevel = navStack.elementAt(index);
        while (navStack.size() - 1 > index) {
            navStack.pop();
        }
        applyNavLevel(targetLevel, savedScrollPos, false);
    }

    /**
     * With addToStack true, the scroll position is saved into the current top before the new level
     * is pushed, so savedScrollPos must hold two elements. With false, the stack is expected to be
     * trimmed already and only a reload runs.
     */
    private void applyNavLevel(NavLevel targetLevel, int[] savedScrollPos, boolean addToStack) {
        restoring = true;
        adapter.setRootLevel(false);
        adapter.selectNone();

        if (addToStack) {
            NavLevel top = navStack.peek();
            top.position = savedScrollPos[0];
            top.offset = savedScrollPos[1];
        }

        if (targetLevel != null && addToStack) {
            navStack.push(targetLevel);
        }

        onReloadData();
    }

    @Override
    public void onSelectionChanged(int position, SelectableItem itemInfo) {
        if(atRoot){
            mActionRl.setVisibility(View.VISIBLE);
            if (adapter.isSelectionMode()) {
                return;
            }
        }
        restoring= true;
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
        adapter.selectItem(itemInfo,position);
    }

    private void markInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
    }

    private void setupAddressBar(View view) {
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
        mAdvancedAddressBar.setOnAddressBarClickListener(new AnalysisDirAddressBarClickListener(this));
        refreshAddressBar();
    }

    private void refreshAddressBar() {
        mAdvancedAddressBar.setIsLoading(false);

        // Before reloadData builds the stack, or while at the root level, only the root label is
        // shown.
        if (navStack == null || navStack.isEmpty()) {
            mAdvancedAddressBar.setDisplayPaths(rootLabel);
        } else {
            NavLevel top = navStack.peek();
            EngineFolderEntry dir = top.dir;
            if (dir == null) {
                mAdvancedAddressBar.setDisplayPaths(rootLabel);
            } else {
                String fullPath = dir.getPath();
                mAdvancedAddressBar.setDisplayPaths(buildPathSegments(fullPath));
            }
        }

        // Posted, so it runs after the current message, once the new segments are set.
        handler.post(new AnalysisDirScrollToEndRunnable(this));
    }

    // Splits the path into address bar segments relative to the first root entry that contains it;
    // returns null when no root entry matches.
    private String[] buildPathSegments(String fullPath) {
        // With no path or no root entries there is nothing to match against, so only the root
        // label is returned.
        if (TextUtils.isEmpty(fullPath) || entries == null || entries.isEmpty()) {
            return new String[]{rootLabel};
        }

        for (FileEntry entry : entries) {
            String entryPath = entry.getPath();
            // A path equal to a root entry is shown as the label plus that entry's display name.
            if (fullPath.equals(entryPath)) {
                return new String[]{rootLabel, entry.getDisplayName()};
            }
            // The trailing slash stops "/a/bc" from matching an entry "/a/b".
            if (!fullPath.startsWith(entryPath.endsWith("/") ? entryPath : entryPath + "/")) {
                continue;
            }
            // Example: for an entry "/sdcard/DCIM/" whose display name is DCIM, with rootLabel
            // "/", the path "/sdcard/DCIM/Camera" gives rel "Camera" and the segments ["/",
            // "DCIM", "Camera"].
            String rel = fullPath.substring(entryPath.length());
            String[] relParts = rel.split("/");
            String[] result = new String[2 + relParts.length];
            result[0] = rootLabel;
            result[1] = entry.getDisplayName();
            for (int i = 0; i < relParts.length; i++) {
                result[2 + i] = relParts[i];
            }
            return result;

        }

        return null;
    }

    private void restoreScrollPosition() {
        NavLevel level = navStack.peek();
        int pos = level.position;
        int offset = level.offset;
        layoutManager.scrollToPositionWithOffset(pos, offset);
    }

   /**
    * Returns the adapter position of the first laid-out row and its top in pixels, which is
    * negative when that row is partly scrolled off; both are 0 when nothing is laid out.
    */
   final int[] saveScrollPosition() {
        int[] result = new int[2];
        View firstItem = layoutManager.getChildAt(0);
        if (firstItem != null) {
            int firstPosition = layoutManager.getPosition(firstItem);
            int top = firstItem.getTop();
            result[0] = firstPosition;
            result[1] = top;
        } else {
            result[0] = 0;
            result[1] = 0;
        }
        return result;
    }
    @Override
    protected void refreshScrollState(){
        super.refreshScrollState();
        // After the base refresh, the address bar container is passed to translateHeader with a
        // zero delta.
        translateHeader(mAddressBarcrollView,0);
    }

    @Override
    public boolean supportsSelection() {
        // Selection support follows the restoring flag rather than a fixed value.
        return restoring;
    }

    @Override
    protected void onListScrolled(int dx, int dy) {
        super.onListScrolled(dx,dy);
        int[] location=new int[2];
        mAddressBarcrollView.getLocationOnScreen(location);
        float y=location[1];

        Logger.debug("y = "+y);
        // The header moves only when the container's on-screen y differs from lastScrollY, a field
        // of the base class.
        if(lastScrollY!=y){
            translateHeader(mAddressBarcrollView,dy);
        }
    }
}
