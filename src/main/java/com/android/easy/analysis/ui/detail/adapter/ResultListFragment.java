package com.android.easy.analysis.ui.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.detail.fragments.AbsAnalysisResultDetailFrament.SelectableItem;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter (despite its name) of the card detail lists. Each row shows icon, name, size, a size bar
 * measured against the item's totalSize at the root level, and a check box while selection mode
 * is on. A row tap goes to SelectionListener.onItemSelected, a long press to
 * ScrollListener.onSelectionChanged, a check box tap toggles the item.
 */
public class ResultListFragment extends RecyclerView.Adapter<ResultListFragment.ItemHolder> {

    public interface SelectionListener {
        void onSelectedSizeChanged(long total);

        void onItemSelected(SelectableItem item);
    }

    /**
     * Long press on a row: the start of a selection.
     */
    public interface ScrollListener {
        void onSelectionChanged(int position, SelectableItem item);
    }

    private final Context context;
    private List<SelectableItem> items = new ArrayList<>();
    private SelectionListener selectionListener;
    private ScrollListener scrollListener;
    private boolean rootLevel;
    private boolean selectionMode = true;

    public ResultListFragment(Context context, int displayMode, int cardType) {
        this.context = context;
    }

    /**
     * The list is kept, not copied: a fragment that refills it in place changes the rows too.
     */
    public void setItems(List<SelectableItem> items) {
        this.items = items != null ? items : new ArrayList<SelectableItem>();
    }

    public SelectableItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int indexOf(SelectableItem item) {
        return items.indexOf(item);
    }

    /**
     * Takes the row out of the data and tells the RecyclerView.
     */
    public void removeItemAt(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedCount() {
        int count = 0;
        for (SelectableItem item : new ArrayList<>(items)) {
            if (item.selected) {
                count++;
            }
        }
        return count;
    }

    public long getSelectedSize() {
        long size = 0;
        for (SelectableItem item : new ArrayList<>(items)) {
            if (item.selected && item.file != null) {
                size += Math.max(item.file.getSize(), 0);
            }
        }
        return size;
    }

    public Collection<SelectableItem> getSelectedItems() {
        List<SelectableItem> selected = new ArrayList<>();
        for (SelectableItem item : new ArrayList<>(items)) {
            if (item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    public boolean isAllSelected() {
        return !items.isEmpty() && getSelectedCount() == items.size();
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void selectNone() {
        setAllSelected(false);
    }

    private void setAllSelected(boolean selected) {
        for (SelectableItem item : items) {
            item.selected = selected;
        }
        notifyDataSetChanged();
        refreshSelection();
    }

    /**
     * Reports the size of what is selected now (after rows were removed or changed).
     */
    public void refreshSelection() {
        if (selectionListener != null) {
            selectionListener.onSelectedSizeChanged(getSelectedSize());
        }
    }

    public void selectItem(SelectableItem item, int position) {
        if (item == null) {
            return;
        }
        item.selected = true;
        notifyItemChanged(position);
        refreshSelection();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setRootLevel(boolean rootLevel) {
        this.rootLevel = rootLevel;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Unselects every row without reporting; used before a new listing is shown.
     */
    public void resetState() {
        for (SelectableItem item : items) {
            item.selected = false;
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_list_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final SelectableItem item = items.get(position);
        FileEntry file = item.file;
        boolean folder = file != null && file.getType() != null && file.getType().isDirectory();
        holder.iconView.setImageResource(folder ? R.drawable.format_folder
                : (file != null && file.getPath() != null && file.getPath().toLowerCase().endsWith(".apk")
                ? R.drawable.format_apk : R.drawable.detail_format_file));
        holder.nameView.setText(file == null ? "" : file.getDisplayName());
        long size = file == null ? 0 : file.getSize();
        holder.sizeView.setText(FileSizeFormatter.format(size < 0 ? 0 : size));
        if (rootLevel && item.totalSize > 0) {
            holder.ratioView.setVisibility(View.VISIBLE);
            holder.ratioView.setProgress((int) (size * 1000 / item.totalSize));
        } else {
            holder.ratioView.setVisibility(View.GONE);
        }
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.selected);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = holder.checkBox.isChecked();
                refreshSelection();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemSelected(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (scrollListener == null) {
                    return false;
                }
                scrollListener.onSelectionChanged(holder.getAdapterPosition(), item);
                return true;
            }
        });
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        ProgressBar ratioView;
        CheckBox checkBox;

        ItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.result_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.result_item_name);
            sizeView = (TextView) itemView.findViewById(R.id.result_item_size);
            ratioView = (ProgressBar) itemView.findViewById(R.id.result_item_ratio);
            checkBox = (CheckBox) itemView.findViewById(R.id.result_item_checkbox);
        }
    }
}
