/*
 * Shows scan results as groups (CardInfo) that expand into children (ScanItem), each with a
 * checkbox. It tracks selection per group in two maps. checkedChildren maps a child's index within
 * its group to the child, and summaries holds a checked count and size for each group. A single
 * tap goes from ItemCheckListener through onChildCheckChanged to updateChildSelection. A group tap
 * goes from GroupCheckListener to checkAllAsync or uncheckAllAsync, which run background tasks
 * guarded by busy; their callbacks on the main thread clear busy. Each change reports the totals
 * of all groups to OnSummaryChangedListener. removeSelected drops checked children from the view
 * right away, then removes them from childrenByGroup in the background.
 */
package com.android.easy.analysis.ui.detail.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.category.summary.CardInfo;
import com.android.easy.analysis.category.summary.ScanItem;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.filesystem.AppFileWrapper;
import com.android.easy.analysis.ui.base.RecyclerAdapterBase;
import com.android.easy.analysis.ui.detail.holder.ChildViewHolder;
import com.android.easy.analysis.ui.detail.holder.GroupViewHolder;
import com.android.easy.analysis.ui.detail.holder.MarkedChildViewHolder;
import com.android.easy.analysis.ui.dialog.CommonDialog;
import com.android.easy.analysis.util.CommonUtils;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class ExpandableResultAdapter extends RecyclerAdapterBase {

    private Context context;
    private int mode;
    /**
     * The inner map is a TreeMap, so the checked children of a group are kept in ascending index
     * order. Each inner map is created by ensureChildMap.
     */
    protected Map<CardInfo, SortedMap<Integer, ScanItem>> checkedChildren = new HashMap<>();
    /**
     * Each pair holds the checked count first and the checked size second. getGroupSummary creates
     * pairs on first use.
     */
    protected Map<CardInfo, Pair<AtomicLong, AtomicLong>> summaries = new HashMap<>();
    protected OnSummaryChangedListener listener;
    /**
     * Holds groups in the order of the map given to setData, with each group's child list. Indices
     * within these lists are the keys of checkedChildren.
     */
    Map<CardInfo, List<ScanItem>> childrenByGroup = new LinkedHashMap<>();
    private PackageManager packageManager;
    /**
     * Set by checkAllAsync and uncheckAllAsync, and cleared only by SelectAllCallback or
     * DeselectAllCallback. While it is set, group checkbox taps are undone.
     */
    boolean busy = false;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ExpandableResultAdapter(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        packageManager = AnalysisApplication.getInstance().getPackageManager();
    }

    public void setSummaryListener(OnSummaryChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_expandable_list_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_expandable_list_item, parent, false);
        // In mode 15 bindChild casts the holder to MarkedChildViewHolder and item.file to
        // AppFileWrapper, so this choice must stay in step with that code.
        if(mode == 15) {
            return new MarkedChildViewHolder(view, mode);
        }else {
            return new ChildViewHolder(view, mode);
        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder viewHolder, GroupHolder groupViewHolder, Object group, boolean expandState) {
        renderGroup(viewHolder, groupViewHolder, (CardInfo) group, expandState);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder viewHolder, ChildHolder childViewHolder, Object child, int position) {
        renderChild(viewHolder, childViewHolder, (ScanItem) child, position);
    }

    public void renderGroup(RecyclerView.ViewHolder viewHolder, GroupHolder groupViewHolder, CardInfo group, boolean expandState) {
        // The base adapter's group holder is stored on the group itself.
        group.viewStyle = groupViewHolder;
        bindGroup((GroupViewHolder) viewHolder, group, expandState);
    }

    public void renderChild(RecyclerView.ViewHolder viewHolder, ChildHolder childViewHolder, ScanItem scanItem, int position) {
        // The base passes the adapter position; the checked map is keyed by the index in the group.
        List<ScanItem> siblings = childrenByGroup.get(scanItem.info);
        int indexInGroup = siblings != null ? siblings.indexOf(scanItem) : position;
        bindChild((ChildViewHolder) viewHolder, childViewHolder, scanItem, indexInGroup);
    }

    /**
     * Intentionally empty: sticky headers need no extra binding here.
     */
    @Override
    public void onStickyBound(RecyclerView.ViewHolder holder) {
    }

    /**
     * This method is synchronized like checkAll, uncheckAll and getTotals, so a tap cannot
     * interleave with a background select-all. The flag is flipped first because
     * updateChildSelection reads the new state.
     */
    public synchronized void onChildCheckChanged(final ChildHolder holder, ScanItem item, int itemIndex) {
        item.checked = !item.checked;
        updateChildSelection(holder, item, itemIndex);
        if (listener != null) {
            listener.onSummaryChanged(getTotals().first, getTotals().second);
        }
    }


    /**
     * While busy, a second request is dropped. The group checkbox was already toggled by
     * GroupCheckListener.
     */
    public void checkAllAsync(CardInfo group, List<ScanItem> children) {
        if (!busy) {
            busy = true;
            CommonUtils.runInBackground(new SelectAllTask(this, group, children));
        }
    }


    public void uncheckAllAsync(CardInfo group, List<ScanItem> children) {
        if (!busy) {
            busy = true;
            CommonUtils.runInBackground(new DeselectAllTask(this, group, children));
        }
    }

    /**
     * Keeps one group's checked map, count and size in step with one child's new state. It also
     * updates the group's own check. Example: a group has 3 children, 2 are checked with a total
     * of 300, and a child of size 200 is checked. The map size becomes 3, equal to the child
     * count, so the group becomes selected, with count 3 and size 500.
     */
    private void updateChildSelection(ChildHolder holder, ScanItem child, int itemIndex) {
        CardInfo group = child.info;
        AtomicLong groupTotal = getGroupSummary(group).second;
        AtomicLong fileCount = getGroupSummary(group).first;
        ensureChildMap(group, checkedChildren);
        SortedMap<Integer, ScanItem> childrenMap = checkedChildren.get(group);

        if (child.checked) {
            childrenMap.put(itemIndex, child);
            // A non-positive size adds nothing to the total, but the child still counts toward the
            // file count.
            groupTotal.addAndGet(child.size > 0 ? child.size : 0);
            fileCount.incrementAndGet();
        } else {
            childrenMap.remove(itemIndex);
            groupTotal.addAndGet(child.size > 0 ? -child.size : 0);
            fileCount.decrementAndGet();
        }

        GroupHolder groupHolder = holder.parentGroup;

        // Unchecking any child clears the group's check. Checking a child sets it only when every
        // child of the group is checked.
        if (!child.checked && group.selected) {
            group.selected = false;
            notifyItemChanged(groupHolder.position);
            refreshGroup(groupHolder, group);
        } else if (child.checked && !group.selected) {
            List<ScanItem> children = childrenByGroup.get(group);
            // The group must be present in childrenByGroup, which setData fills.
            if (childrenMap.size() == children.size()) {
                group.selected = true;
                notifyItemChanged(groupHolder.position);
                refreshGroup(groupHolder, group);
            }
        }
    }

    /**
     * Rebuilds the group's selection from scratch. Each child is keyed by its index in the list,
     * matching the indexInGroup that renderChild passes. Example: sizes 100, -1 and 50 give count
     * 3 and size 150.
     */
    final synchronized void checkAll(CardInfo group, List<ScanItem> children) {
        AtomicLong groupTotal = getGroupSummary(group).second;
        AtomicLong fileCount = getGroupSummary(group).first;
        ensureChildMap(group, checkedChildren);

        SortedMap<Integer, ScanItem> childrenMap = checkedChildren.get(group);
        childrenMap.clear();
        fileCount.set(0);
        groupTotal.set(0);

        int i = 0;
        for (ScanItem item : children) {
            item.checked = true;
            childrenMap.put(i++, item);
            groupTotal.addAndGet(item.size > 0 ? item.size : 0);
            fileCount.incrementAndGet();
        }
    }


    /**
     * A null children list is allowed. The checked map and totals are still cleared, but no child
     * flag is touched.
     */
    final synchronized void uncheckAll(CardInfo group, List<ScanItem> children) {
        AtomicLong groupTotal = getGroupSummary(group).second;
        AtomicLong fileCount = getGroupSummary(group).first;
        ensureChildMap(group, checkedChildren);
        checkedChildren.get(group).clear();

        if (children != null) {
            for(ScanItem item : children) {
                item.checked = false;
            }
        }
        groupTotal.set(0);
        fileCount.set(0);
    }

    /**
     * Puts an empty TreeMap in place for a group that has none yet, so callers can then get() a
     * non-null map.
     */
    private void ensureChildMap(CardInfo category, Map<CardInfo, SortedMap<Integer, ScanItem>> map) {
        SortedMap<Integer, ScanItem> childrenMap = map.get(category);
        if (childrenMap == null) {
            childrenMap = new TreeMap<>();
            map.put(category, childrenMap);
        }
    }


    // first: number of checked children, second: their total size
    public Pair<AtomicLong, AtomicLong> getGroupSummary(CardInfo group) {
        Pair<AtomicLong, AtomicLong> groupTotal = summaries.get(group);
        // Calling this for an unknown group adds a zero entry to summaries, and getTotals then
        // includes it.
        if (groupTotal == null) {
            groupTotal = new Pair<>(new AtomicLong(), new AtomicLong());
            summaries.put(group, groupTotal);
        }
        return groupTotal;
    }

    /**
     * Adds up every group's summary and returns (count, size). Example: groups with (2, 300) and
     * (1, 50) give (3, 350).
     */
    final synchronized Pair<Long, Long> getTotals() {
        long total = 0, count = 0;
        if (summaries != null) {
            Set<CardInfo> keySet = summaries.keySet();
            if (keySet != null) {
                for (CardInfo key : keySet) {
                    total += getGroupSummary(key).second.get();
                    count += getGroupSummary(key).first.get();
                }
            }
        }
        return new Pair<>(count, total);
    }

    @Override
    public void setData(Map map) {
        super.setData(map);
        // Only the map entries are copied. The child lists are the same objects as in the given
        // map, so RemoveSelectedTask's removals act on them too.
        childrenByGroup.clear();
        childrenByGroup.putAll(map);
    }

    public interface OnSummaryChangedListener {
        void onSummaryChanged(long count, long size);
    }

    /**
     * The down arrow shows an expanded group and the up arrow a collapsed one. The checkbox is
     * shown only for groups that have children. A subtitle becomes clickable and opens a dialog
     * with the group title and subtitle.
     */
    private void bindGroup(final GroupViewHolder holder, final CardInfo group, boolean expandState) {
        final GroupCheckListener listener =  new GroupCheckListener(this, group);
        holder.titleView.setText(group.text);
        holder.sizeView.setText(FileSizeFormatter.format(group.size));
        holder.itemView.setTag(group);
        if (expandState) {
            holder.arrowView.setImageResource(R.drawable.icon_downarrow);
        } else {
            holder.arrowView.setImageResource(R.drawable.icon_uparrow);
        }

        final List<ScanItem> children = childrenByGroup.get(group);
        if (children != null && !children.isEmpty()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(listener);
            holder.checkBox.setChecked(group.selected);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(group.subtitle)) {
            holder.subtitleView.setVisibility(View.GONE);
            holder.subtitleView.setOnClickListener(null);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setOnClickListener(new GroupInfoClickListener(this, group));
        }
    }

    /**
     * Shows a dialog with the given title and message and a single OK button.
     */
    void showConfirmDialog(String title, String content) {
        View view  = LayoutInflater.from(context).inflate(R.layout.msg_alert_content_layout,null);
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setShowTitleDivider(true);

        builder.setRootBackground(R.drawable.common_dialog_bg)
                .setTitleBackground(R.drawable.common_dialog_title_bg);
        builder.setView(view);

        TextView message = (TextView) view.findViewById(R.id.alert_msg);
        message.setText(content);

        builder.setTitle(title);
        builder.setSingleButton(R.string.confirm_ok);
        builder.build().show();
    }

    /**
     * A non-empty label is looked up as an installed package to get its icon. An unknown package
     * shows the APK icon, and an empty label shows the folder icon.
     */
    private void bindChild(final ChildViewHolder holder, final ChildHolder childHolder, final ScanItem item, final int indexInGroup) {
        final ItemCheckListener listener =  new ItemCheckListener(this, item, childHolder, indexInGroup);
        if (!TextUtils.isEmpty(item.label)) {
            try {
                PackageInfo info = packageManager.getPackageInfo(item.label, 0);
                Drawable icon = info.applicationInfo.loadIcon(packageManager);
                holder.iconView.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                holder.iconView.setImageResource(R.drawable.format_apk);
                e.printStackTrace();
            }
        } else {
            holder.iconView.setImageResource(R.drawable.format_folder);
        }

        holder.checkBox.setChecked(item.checked);
        holder.checkBox.setOnClickListener(listener);
        holder.nameView.setText(item.nameKey);
        holder.sizeView.setText(FileSizeFormatter.format(item.size));

        if (mode == 15) {
            AppFileWrapper wrapper = (AppFileWrapper) item.file;
            // A non-positive value shows the not-available text instead of a formatted date.
            if (wrapper.totalSize > 0) {
                String date = dateFormat.format(wrapper.totalSize);
                holder.dateView.setText(date);
                holder.dateView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else {
                holder.dateView.setText(R.string.property_na);
            }

            // The badge is shown when the backup folder holds a file whose name starts with "<app
            // label>_<title>", for example "Camera_v2...".
            String app = wrapper.getAppInfo().loadLabel(packageManager).toString();
            String filePrefix = app + "_" + wrapper.getTitle();
            boolean backedup = hasPrefixedFile(filePrefix);
            if (backedup) {
                ((MarkedChildViewHolder) holder).badgeView.setVisibility(View.VISIBLE);
            } else {
                ((MarkedChildViewHolder) holder).badgeView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Lists the directory from PathManager on every call, which happens on each bind in mode 15. A
     * directory that cannot be listed counts as no match.
     */
    private boolean hasPrefixedFile(String title) {
        String backupPath = PathManager.getInstance().getPath();
        File file = new File(backupPath);
        String[] children = file.list();
        if (children != null) {
            for (String child : children) {
                if (child.startsWith(title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expands the group's row. A null group is ignored.
     */
    public void expandGroup(CardInfo group) {
        if (group != null) {
            super.expandGroupOf(group);
        }
    }

    /**
     * removeChecked runs first. It zeroes the summaries and clears checkedChildren, but it leaves
     * each ScanItem.checked set, so RemoveSelectedTask can still find the checked items in
     * childrenByGroup.
     */
    public void removeSelected() {
        if (checkedChildren != null) {
            removeChecked(checkedChildren);
            CommonUtils.runInBackground(new RemoveSelectedTask(this));
        }
    }


    /**
     * Returns the live map, not a copy, so changes made through it affect this adapter.
     */
    public Map<CardInfo, SortedMap<Integer, ScanItem>> getSelectedMap() {
        return checkedChildren;
    }

    /**
     * Subtracts each group's checked size from group.size, then empties its checked map and zeroes
     * its count and size. Example: size 500 with 120 checked becomes 380.
     */
    private void removeChecked(Map<CardInfo, SortedMap<Integer, ScanItem>> deselectedMap) {
        // Checked children of all groups are gathered into one list and handed to the base
        // adapter's removeChildren, followed by a full refresh.
        Set<CardInfo> groups = deselectedMap.keySet();
        List<ScanItem> remainingChildren = new ArrayList<>();
        if (groups != null) {
            for (CardInfo group : groups) {
                AtomicLong groupTotal = getGroupSummary(group).second;
                group.size -= groupTotal.get();
                Map<Integer, ScanItem> deselectedChildren = checkedChildren.get(group);
                for (Integer index : deselectedChildren.keySet()) {
                    ScanItem child = deselectedChildren.get(index);
                    remainingChildren.add(child);
                }
                deselectedChildren.clear();
                groupTotal.set(0);
                getGroupSummary(group).first.set(0);
            }
        }
        removeChildren(remainingChildren);
        notifyDataSetChanged();
    }


    /**
     * Returns true only when some group had checked children. Only then are the views refreshed
     * and the totals reported.
     */
    public boolean clearGroupSelection() {
        Map<CardInfo, SortedMap<Integer, ScanItem>> groupMap = getSelectedMap();
        boolean changed = false;
        Set<CardInfo> groups = groupMap.keySet();
        for (CardInfo group : groups) {
            Map<Integer, ScanItem> itemMap = groupMap.get(group);
            if (itemMap != null && itemMap.size() > 0) {
                changed = true;
                group.selected = false;
                uncheckAll(group, childrenByGroup.get(group));
            }
        }

        if (changed) {
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSummaryChanged(getTotals().first, getTotals().second);
            }
        }
        return changed;
    }

}
