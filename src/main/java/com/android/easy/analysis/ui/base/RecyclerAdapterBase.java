/*
 * Shows a two-level list of groups and their children in a RecyclerView, with an optional sticky
 * header for the group of the top row. items holds the rows currently shown: group rows always,
 * and child rows only while their group is expanded. childrenMap keeps each group's full child
 * list in insertion order. setData rebuilds both with all groups collapsed, and expandGroup and
 * collapseGroup splice a group's children into or out of items and renumber positions. In sticky
 * mode, attaching wraps the RecyclerView in a FrameLayout that also holds one extra group holder;
 * a StickyScrollListener is registered, and onScrolled moves and rebinds that header.
 */
package com.android.easy.analysis.ui.base;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RecyclerAdapterBase<G, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Iterators work on a snapshot, so loops over items, as in removeChildren, do not fail when
     * rows are removed during them.
     */
    CopyOnWriteArrayList<ExpandableNode> items = new CopyOnWriteArrayList<>();
    /**
     * Keyed by GroupItem, which keeps Object's equals, so a lookup needs the very same instance;
     * the LinkedHashMap keeps the order in which groups were added.
     */
    private Map<GroupItem, CopyOnWriteArrayList<ChildItem>> childrenMap =
            Collections.synchronizedMap(new LinkedHashMap<GroupItem, CopyOnWriteArrayList<ChildItem>>());
    private FrameLayout stickyContainer;
    LinearLayoutManager layoutManager;
    private View stickyView;
    private RecyclerView.ViewHolder stickyHolder;

    private RecyclerView.OnScrollListener scrollListener;
    RecyclerView recyclerView;
    ExpandableListener<G, C> listener;

    boolean initialExpand = true;
    /**
     * View type 0 marks group rows and 1 child rows; onCreateViewHolder tests only for TYPE_GROUP.
     */
    public static int TYPE_GROUP = 0;
    public static int TYPE_CHILD = 1;
    protected Context context;
    private final String tag = "ExpandableAdapter";
    boolean stickyEnabled = true;

    public RecyclerAdapterBase(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

    public abstract void onStickyBound(RecyclerView.ViewHolder stickyHolder);

    public abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, GroupHolder group, G data, boolean isExpand);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, ChildHolder child, C data, int childIndex);

    ExpandableNode getItem(int position) {
        // Out-of-range positions, including RecyclerView.NO_POSITION (-1), give null instead of
        // throwing.
        return position >= 0 && position < items.size()
                ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        ExpandableNode node = getItem(position);
        // The class must be exactly GroupItem; a null node, as for an out-of-range position,
        // reports TYPE_CHILD.
        return node != null && node.getClass() == GroupItem.class ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableNode node = getItem(position);
        if (node != null) {
            if (getItemViewType(position) == TYPE_GROUP) {
                final GroupItem groupItem = (GroupItem) node;
                onBindGroupViewHolder(holder, groupItem, groupItem.data, groupItem.expanded);
                holder.itemView.setOnClickListener(new GroupClickListener(this, groupItem, position));
            } else {
                final ChildItem childItem = (ChildItem) node;
                // childIndex receives the row's adapter position, not the child's index within its
                // group.
                onBindChildViewHolder(holder, childItem, childItem.data, position);
                holder.itemView.setOnClickListener(new ChildClickListener(this, position, childItem));
            }
        }
    }

    public void setListener(ExpandableListener<G, C> listener) {
        this.listener = listener;
    }

    /**
     * A new group starts collapsed, so only its row enters items and its children wait in
     * childrenMap until expandGroup. position is its index at insertion: 0, 1 and 2 for three
     * groups.
     */
    private GroupItem addGroup(G group, List<C> children) {
        GroupItem groupItem = new GroupItem();
        groupItem.expanded = false;
        groupItem.position = items.size();
        groupItem.data = group;
        CopyOnWriteArrayList<ChildItem> childItemList = new CopyOnWriteArrayList<>();
        for (C child : children) {
            ChildItem childItem = new ChildItem();
            childItem.data = child;
            childItem.parentGroup = groupItem;
            childItemList.add(childItem);
        }
        childrenMap.put(groupItem, childItemList);
        items.add(groupItem);
        return groupItem;
    }

    /**
     * Groups appear in the key order of the given map, and a null map leaves the adapter empty.
     * Each key needs a non-null child list, because addGroup iterates it.
     */
    public void setData(Map<G, List<C>> data) {
        childrenMap.clear();
        items.clear();
        if (data != null) {
            for (G group : data.keySet()) {
                addGroup(group, data.get(group));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes the rows on both sides of a removed row: the one before it, and the one that moved
     * into its place, if any.
     */
    private void notifyNeighborsChanged(int position) {
        if (position - 1 >= 0) {
            notifyItemChanged(position - 1);
        }
        if (position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void removeChild(ChildHolder child) {
        if (child != null) {
            GroupHolder groupHolder = child.parentGroup;
            // parentGroup must be the GroupItem instance used as a key in childrenMap. The child
            // leaves its group's list even when it is not shown.
            CopyOnWriteArrayList<ChildItem> childItems = childrenMap.get(groupHolder);
            childItems.remove(child);
            // A child of a collapsed group is not in items, so only childrenMap changes and no
            // notification is sent.
            int position = items.indexOf(child);
            if (position != -1) {
                items.remove(position);
                notifyItemRemoved(position);
                notifyNeighborsChanged(position);
            }
        }
    }

    /**
     * @param children remove all the same children that are matched in data source.
     */
    public void removeChildren(List<C> children) {
        // Children are first gathered from every group in items, shown or not, so the matching
        // also covers collapsed groups.
        List<ChildItem> allChildItems = new ArrayList<>();
        for (ExpandableNode item : items) {
            if (item instanceof GroupHolder) {
                try {
                    GroupHolder groupItem = (GroupHolder) item;
                    allChildItems.addAll(childrenMap.get(groupItem));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        for (C c : children) {
            for (ChildItem childItem : allChildItems) {
                // Matching uses equals on the child data, so every child equal to an entry is
                // removed, duplicates included.
                if (childItem.data.equals(c)) {
                    removeChild(childItem);
                }
            }
        }
    }

    void expandGroup(GroupItem groupItem) {
        CopyOnWriteArrayList<ChildItem> children = childrenMap.get(groupItem);
        // The group's position is taken again from items, because earlier expands and collapses
        // shift rows.
        groupItem.position = items.indexOf(groupItem);
        int groupPosition = groupItem.position;
        int childItemCount = children.size();
        // A group with no children is left unexpanded, and no change is announced.
        if (childItemCount > 0) {
            // Children go in right after the group: a group at 3 with two children puts them at 4
            // and 5.
            int startPosition = groupPosition + 1;
            for (int i = 0; i < childItemCount; i++) {
                children.get(i).position = startPosition++;
                items.add(children.get(i).position, children.get(i));
            }

            // Renumbering runs from the last inserted child to the end of items.
            for (int i = groupPosition + childItemCount; i < items.size(); i++) {
                items.get(i).position = i;
            }
            // The insertion is announced first; then the group is marked expanded and its row is
            // refreshed, so it rebinds with the new state.
            notifyItemRangeInserted(groupPosition + 1, childItemCount);
            groupItem.expanded = true;
            notifyItemChanged(groupPosition);
        }
    }

    void collapseGroup(GroupItem groupItem) {
        CopyOnWriteArrayList<ChildItem> children = childrenMap.get(groupItem);
        groupItem.position = items.indexOf(groupItem);
        int groupPosition = groupItem.position;
        int childItemCount = children == null ? 0 : children.size();
        if (childItemCount > 0) {
            // removeAll takes out exactly this group's child instances, because ChildItem keeps
            // Object's equals.
            items.removeAll(children);
            for (int i = groupPosition + 1; i < items.size(); i++) {
                items.get(i).position = i;
            }
            // The removed range assumes the children sat right after the group with no gaps, as
            // expandGroup placed them.
            notifyItemRangeRemoved(groupPosition + 1, childItemCount);
            groupItem.expanded = false;
            notifyItemChanged(groupPosition);
        }
    }

    protected void expandGroupOf(G group) {
        for (GroupItem groupItem : childrenMap.keySet()) {
            // Groups are matched by reference, not equals, and only the first match is expanded.
            if (groupItem.data == group) {
                expandGroup(groupItem);
                break;
            }
        }
    }


    /**
     * Needs a ViewGroup parent. The RecyclerView is moved into a new FrameLayout, which takes
     * its place and layout params in the parent. stickyEnabled must
     * be set before attaching.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The cast requires a LinearLayoutManager; updateSticky and onScrolled call it through
        // layoutManager.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (stickyEnabled) {
            //Add sticky
            ViewGroup parent = ((ViewGroup) this.recyclerView.getParent());
            ViewGroup.LayoutParams recyclerParams = this.recyclerView.getLayoutParams();
            int index = parent.indexOfChild(this.recyclerView);
            stickyContainer = new FrameLayout(context);
            parent.removeView(this.recyclerView);
            stickyContainer.addView(this.recyclerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(stickyContainer, index, recyclerParams);
            scrollListener = new StickyScrollListener(this);
            this.recyclerView.addOnScrollListener(scrollListener);

            // Creates the header holder now, so stickyView exists before onScrolled reads its
            // height and visibility.
            getStickyHolder();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        // The wrapper is removed only if it is still in a parent and still holds this
        // RecyclerView. The RecyclerView then goes back into the wrapper's slot with the wrapper's
        // layout params.
        if (stickyContainer != null && stickyContainer.getParent() instanceof ViewGroup
                && recyclerView.getParent() == stickyContainer) {
            ViewGroup parent = (ViewGroup) stickyContainer.getParent();
            int index = parent.indexOfChild(stickyContainer);
            ViewGroup.LayoutParams params = stickyContainer.getLayoutParams();
            stickyContainer.removeView(recyclerView);
            parent.removeView(stickyContainer);
            parent.addView(recyclerView, index, params);
        }
        // Clearing these lets the next attach build a fresh wrapper and header holder.
        stickyContainer = null;
        stickyView = null;
        stickyHolder = null;
    }

    private RecyclerView.ViewHolder getStickyHolder() {
        // Creates a single group holder with a null parent and adds it inside the wrapper, on top
        // of the RecyclerView and hidden until a scroll shows it. stickyContainer must already
        // exist.
        if (stickyView == null || stickyHolder == null) {
            stickyHolder = onCreateGroupViewHolder(null);
            stickyView = stickyHolder.itemView;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (stickyView != null) {
                stickyContainer.removeView(stickyView);
            }
            stickyContainer.addView(stickyView, lp);
            stickyView.bringToFront();
            stickyView.setVisibility(View.INVISIBLE);
        }
        return stickyHolder;
    }

    protected void bindSticky(final GroupHolder stickyHolder, G data, boolean isExpand) {
        RecyclerView.ViewHolder holder = getStickyHolder();
        // Binds the header with onBindGroupViewHolder, then lets the subclass adjust it in
        // onStickyBound; clicks on the header go to a StickyClickListener for the given group.
        onBindGroupViewHolder(holder, stickyHolder, data, isExpand);
        holder.itemView.setOnClickListener(new StickyClickListener(this, stickyHolder));
        onStickyBound(holder);
    }

    void updateSticky() {
        // Rebinds the header to the group of the first visible row. If there is no such row
        // (position -1 gives null), the header is hidden; otherwise its visibility is left as it
        // is.
        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        ExpandableNode item = getItem(currentPosition);
        if (item == null) {
            if (stickyView != null) {
                stickyView.setVisibility(View.INVISIBLE);
            }
        } else {
            GroupItem holder = item instanceof GroupHolder
                    ? (GroupItem) item : (GroupItem) ((ChildHolder) item).parentGroup;
            bindSticky(holder, holder.data, holder.expanded);
        }
    }


    /**
     * Needs at least two attached rows and an existing stickyView. If the top row is a group, the
     * header shows only when that group is expanded and nextViewTop is below the header height. If
     * a child is followed by a group, ViewCompat.setTranslationY gets nextViewTop - height - bottom; for
     * example, top 30, height 48, decoration 2 gives -20. Every other case passes 0.
     */
    final void onScrolled(int dy) {
        View movingView = null;
        if (recyclerView.getChildCount() >= 2){
            movingView = recyclerView.getChildAt(0);
            View nextView = recyclerView.getChildAt(1);
            int firstVisibleItemPosition = recyclerView.getChildAdapterPosition(movingView);
            int nextPosition = firstVisibleItemPosition + 1;
            if (firstVisibleItemPosition != -1) {
                ExpandableNode item = getItem(firstVisibleItemPosition);
                boolean isGroup = item instanceof GroupHolder;
                // A child row shows its parent group in the header.
                GroupItem holder = isGroup ? (GroupItem) item : (GroupItem) ((ChildHolder) item).parentGroup;
                if (isGroup) {
                    float nextViewTop = ViewCompat.getY(nextView);
                    int height = stickyView.getHeight();
                    if (holder.expanded) {
                        stickyView.setVisibility(nextViewTop < height ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        stickyView.setVisibility(View.INVISIBLE);
                    }
                    stickyView.bringToFront();
                    ViewCompat.setTranslationY(stickyView, 0f);
                } else if (nextPosition < getItemCount()) {
                    if (getItem(nextPosition) instanceof GroupHolder) {
                        stickyView.setVisibility(View.VISIBLE);
                        stickyView.bringToFront();
                        int bottom = layoutManager.getBottomDecorationHeight(movingView);
                        float nextViewTop = ViewCompat.getY(nextView);
                        int height = stickyView.getHeight();
                        // The header moves up only once the next group's top reaches the header's
                        // bottom edge; before that, its translation stays as it was.
                        if (nextViewTop <= height) {
                            ViewCompat.setTranslationY(stickyView, nextViewTop - height - bottom);
                        }
                    } else {
                        stickyView.setVisibility(View.VISIBLE);
                        stickyView.bringToFront();
                        ViewCompat.setTranslationY(stickyView, 0f);
                    }
                } else {
                    stickyView.setVisibility(View.VISIBLE);
                    stickyView.bringToFront();
                    ViewCompat.setTranslationY(stickyView, 0f);
                }
                // On every scroll step, after positioning, the header is bound to whichever group
                // owns the top row.
                bindSticky(holder, holder.data, holder.expanded);
            }
        }
    }

    /**
     * Rebinds the header with new data only when the given group owns the top visible row. The
     * equals test is by identity here.
     */
    protected void refreshGroup(final GroupHolder group, G data) {
        View movingView = null;
        if (stickyContainer != null && recyclerView.getChildCount() >= 2){
            movingView = recyclerView.getChildAt(0);
            int firstVisibleItemPosition = recyclerView.getChildAdapterPosition(movingView);
            if (firstVisibleItemPosition != -1) {
                ExpandableNode item = getItem(firstVisibleItemPosition);
                GroupItem holder = item instanceof GroupHolder
                        ? (GroupItem) item : (GroupItem) ((ChildHolder) item).parentGroup;
                if (holder.equals(group)) {
                    bindSticky(group, data, holder.expanded);
                }
            }
        }
    }

    abstract static class ExpandableNode {
        /**
         * Row index in items, as last set by addGroup, expandGroup or collapseGroup; removeChild
         * does not renumber it.
         */
        public int position;
    }

    public interface ExpandableListener<G, C> {
        void onGroupClick(int position, GroupHolder group, G data);

        void onChildClick(int position, ChildHolder child, C data);
    }

    public static class GroupHolder extends ExpandableNode {
    }

    public static class ChildHolder extends ExpandableNode {
        public GroupHolder parentGroup;
    }

    /**
     * Inner class so that it can hold the adapter's G type; callbacks see it only as a
     * GroupHolder.
     */
    class GroupItem extends GroupHolder {
        public G data;
        public boolean expanded;
    }

    class ChildItem extends ChildHolder {
        public C data;
    }
}
