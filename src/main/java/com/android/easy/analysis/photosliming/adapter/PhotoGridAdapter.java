/*
 * Grid adapter that shows either a list of albums or the photos of one album, with a checked state
 * for each position. setFolders and setFolder replace the item list and clear all checks, because
 * checks are keyed by position. Checkbox changes reach toggleChecked through
 * CheckedChangeListener, and the checked positions feed getCheckedItems, getCheckedCount and
 * getSelectedFileCount. Photo items use the file layout and the file cell height; every other item
 * uses the folder layout and height.
 */
package com.android.easy.analysis.photosliming.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CompoundButton;

import com.android.easy.analysis.photosliming.core.model.Album;
import com.android.easy.analysis.photosliming.core.model.Item;
import com.android.easy.analysis.photosliming.core.model.Photo;
import com.android.easy.analysis.photosliming.viewholders.GalleryViewHolder;
import com.android.easy.analysis.photosliming.viewholders.PhotoViewHolder;
import com.android.easy.analysis.ui.base.AbsBaseAdapter;
import com.android.easy.analysis.ui.base.BaseViewHolder;
import com.android.easy.analysis.util.ScreenUtils;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends AbsBaseAdapter {
    private final int TYPE_FOLDER = 0;
    private final int TYPE_FILE = 1;

    private List<Item> items;
    /**
     * Maps a position to true when it is checked; unchecked positions are deleted rather than
     * stored as false, so size() equals the number of checked items.
     */
    private SparseBooleanArray checkedStates;
    /**
     * True while albums are shown; setFolder sets it to false and setFolders back to true.
     */
    private boolean folderMode = true;
    private int folderWidth;
    private int screenWidth;
    private int fileWidth;

    OnItemCheckedListener listener;

    public PhotoGridAdapter(Context context) {
        super(context);
        Resources resources = context.getResources();
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Gives two folder cells per row after a dp_20 margin; e.g. a 1080 px screen with a 60 px
        // margin gives (1080 - 60) / 2 = 510 px for folders and 1080 / 4 = 270 px for files.
        folderWidth = (screenWidth - resources.getDimensionPixelOffset(R.dimen.dp_20)) / 2;
        fileWidth = screenWidth / 4;
        items = new ArrayList<>();
        checkedStates = new SparseBooleanArray();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position yields a null item, which falls through to the folder type.
        Item item = getItem(position);
        if (item instanceof Photo) {
            return TYPE_FILE;
        }
        return TYPE_FOLDER;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        BaseViewHolder holder;
        if (viewType == TYPE_FILE) {
            PhotoViewHolder photoHolder = new PhotoViewHolder(view);
            holder = photoHolder;
            photoHolder.setItemHeight(fileWidth);
        } else {
            GalleryViewHolder galleryHolder = new GalleryViewHolder(view);
            holder = galleryHolder;
            galleryHolder.setItemHeight(folderWidth);
        }
        return holder;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return viewType == TYPE_FOLDER ? R.layout.photo_grid_folder_item : R.layout.photo_grid_file_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = getItem(position);
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // A fresh listener is attached on each bind, so the checkbox toggles the position now
        // shown rather than the one the recycled holder showed before.
        baseViewHolder.bind(item, isChecked(position));
        CompoundButton checkBox;
        if (baseViewHolder instanceof GalleryViewHolder) {
            checkBox = ((GalleryViewHolder) baseViewHolder).checkBox;
        } else {
            checkBox = ((PhotoViewHolder) baseViewHolder).checkBox;
        }
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Item getItem(int position) {
        // Returns null instead of throwing for positions outside the list.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public void setFolder(Album folder) {
        synchronized (items) {
            folderMode = false;
            items.clear();
            items.addAll(folder.photos);
            // Old checks would point at the new items in the same positions, so they are cleared
            // together with the list.
            checkedStates.clear();
            notifyDataSetChanged();
        }
    }

    public void setFolders(List<Album> folders) {
        synchronized (items) {
            folderMode = true;
            items.clear();
            items.addAll(folders);
            checkedStates.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isChecked(int position) {
        synchronized (checkedStates) {
            return checkedStates.get(position, false);
        }
    }

    public List<Item> getCheckedItems() {
        synchronized (items) {
            List<Item> checked = new ArrayList<>();
            // Walks positions in order, so checked items come back in display order.
            for (int i = 0; i < items.size(); i++) {
                if (checkedStates.get(i, false)) {
                    checked.add(items.get(i));
                }
            }
            return checked;
        }
    }

    public int getCheckedCount() {
        // Relies on toggleChecked deleting unchecked keys; in album mode this counts albums, not
        // photos.
        return checkedStates.size();
    }

    /**
     * 相册模式下统计所选相册中的图片数，否则为所选图片数
     */
    public int getSelectedFileCount() {
        // Items are Albums in this mode; e.g. checked albums of 12 and 5 photos give 17, and an
        // album whose photos are null adds 0.
        if (folderMode) {
            int count = 0;
            synchronized (items) {
                for (int i = 0; i < items.size(); i++) {
                    if (checkedStates.get(i, false)) {
                        Album album = (Album) items.get(i);
                        if (album.photos != null) {
                            count += album.photos.size();
                        }
                    }
                }
            }
            return count;
        } else {
            return getCheckedCount();
        }
    }

    public void selectAll() {
        synchronized (items) {
            // Clears first, then marks every position from 0 to size - 1 as checked.
            checkedStates.clear();
            for (int i = 0; i < items.size(); i++) {
                checkedStates.put(i, true);
            }
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        synchronized (checkedStates) {
            checkedStates.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes the key when unchecking instead of storing false, which keeps the map's size equal
     * to the checked count.
     */
    final void toggleChecked(int index) {
        synchronized (checkedStates) {
            if (checkedStates.get(index, false)) {
                checkedStates.delete(index);
            } else {
                checkedStates.put(index, true);
            }
        }
    }

    /**
     * 显示的是某个相册内的图片时返回 true
     */
    public boolean isFolderMode() {
        return !folderMode;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Called after a checkbox change has already toggled the stored state for the given position.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(int position);
    }
}
