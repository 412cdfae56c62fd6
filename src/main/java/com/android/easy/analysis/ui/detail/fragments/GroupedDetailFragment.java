/*
 * Shows a card's files split into groups, with a wider gap after the last row of each group and a
 * thin divider elsewhere. loadItems flattens a GroupedAnalysisResult into GroupItem rows tagged
 * with consecutive group indexes, and uses the parent's flat list for other results.
 * GroupDividerDecoration reads those indexes from the adapter on each layout and draw, so
 * removeItems refreshes the neighbours of each removed row to move the gaps.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.easy.analysis.engine.analyzer.result.GroupedAnalysisResult;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.CardDataManager;
import com.android.easy.analysis.util.DrawableUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GroupedDetailFragment extends DetailListFragment {
	private GroupDividerDecoration decoration;

	@Override
	protected void setupDecoration() {
		decoration = new GroupDividerDecoration(getActivity());
		mRecyclerView.addItemDecoration(decoration);
	}

	@Override
	public boolean supportsSelection() {
		return true;
	}

	@Override
	protected void loadItems() {
		searchResult = CardDataManager.getCachedCard(path, cardType, cardPath);
		if (searchResult == null) {
			items = new ArrayList<SelectableItem>();
		} else {
			List<SelectableItem> list = new ArrayList<SelectableItem>();
			if (searchResult instanceof GroupedAnalysisResult) {
				Map<String, List<FileEntry>> groupDescFiles = ((GroupedAnalysisResult) searchResult)
						.getGroups();
				if (groupDescFiles != null) {
					int groupIndex = 0;
					// Groups follow the map's key order; null or empty groups are skipped without
					// taking an index, so groups A with 2 files, B empty and C with 1 file give
					// indexes 0, 0 and 1.
					for (String groupDesc : groupDescFiles.keySet()) {
						List<FileEntry> groupList = groupDescFiles.get(groupDesc);
						if (groupList == null || groupList.size() == 0) {
							continue;
						}
						addGroup(groupList, list, groupIndex++);
					}
				}
				items = list;
			} else {
				// Results without groups use the flat list, whose plain SelectableItems carry no
				// group index.
				super.loadItems();
			}
		}
	}

	private void addGroup(List<FileEntry> groupList,
			List<SelectableItem> items, int groupIndex) {
		if (groupList == null || groupList.size() == 0) {
			return;
		}
		List<SelectableItem> itemsList = new ArrayList<SelectableItem>();
		for (FileEntry file : groupList) {
			GroupItem item = new GroupItem();
			item.selected = false;
			item.file = file;
			item.groupIndex = groupIndex;
			itemsList.add(item);
		}
		items.addAll(itemsList);
		// onItemsLoaded runs once per non-empty group, with only that group's files.
		onItemsLoaded(groupList);
	}

	@Override
	public void removeItems(Collection<SelectableItem> items) {
		// ratio is the share of rows removed by count, not bytes: 3 of 12 gives 0.25; an empty
		// list leaves ratio unchanged.
		float totalSize = this.items.size();
		float selectedSize = items.size();

		if (totalSize != 0) {
			ratio = selectedSize / totalSize;
		}
		updateDecoration();
		for (SelectableItem item : items) {
			int pos = adapter.indexOf(item);
			if (pos != -1) {
				// The row above and the row that moves into pos are notified because a row's gap
				// depends on the group of the row after it.
				int last = pos - 1;
				int next = pos;
				if (last >= 0) {
					adapter.notifyItemChanged(last);
				}
				adapter.removeItemAt(pos);
				if (next < adapter.getItemCount()) {
					adapter.notifyItemChanged(next);
				}
			}
		}
		adapter.refreshSelection();
		refreshScrollState();

		setContentVisible(adapter.getItemCount() != 0);
		updateEmptyView();
	}

	class GroupItem extends SelectableItem {
		/**
		 * Index of the group this row came from, counted from 0 in loadItems.
		 */
		public int groupIndex;
	}

	class GroupDividerDecoration extends RecyclerView.ItemDecoration {

		private Drawable divider;
		private Drawable colorDivider;
		/**
		 * Divider height in dp; dividerPx holds it in pixels and groupGap is the pixel gap after a
		 * group's last row.
		 */
		private int dividerDp = 1;
		private int dividerPx;
		private int groupGap;
		private boolean showFirstDivider = false;

		public GroupDividerDecoration(Context context) {
			super();
			colorDivider = new ColorDrawable(context.getResources().getColor(
					com.storage.space.es.diskanalyzer.R.color.analysis_result_detail_divider_color));
			divider = colorDivider;
			dividerPx = DrawableUtil.dpToPx(context, dividerDp);
			groupGap = getResources().getDimensionPixelOffset(com.storage.space.es.diskanalyzer.R.dimen.dp_10);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			int paddingLeft = parent.getPaddingLeft();
			int paddingRight = parent.getWidth() - parent.getPaddingRight();

			int childCount = parent.getChildCount();
			int gap = dividerPx;

			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				int adapterPosition = parent
						.getChildAdapterPosition(child);
				// Same rule as getItemOffsets, so the painted strip fills the space reserved below
				// the child.
				gap = isGroupStart(adapterPosition) ? groupGap : dividerPx;
				if (showFirstDivider && i == 0) {
					divider.setBounds(paddingLeft, child.getTop()
							- gap, paddingRight, child.getTop() );
					divider.draw(c);
				}

				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
						.getLayoutParams();

				// The strip starts below the child's bottom margin, is gap pixels tall and spans
				// the width inside the padding.
				int top = child.getBottom() + params.bottomMargin;
				int bottom = top + gap;

				divider.setBounds(paddingLeft, top, paddingRight, bottom);
				divider.draw(c);
			}
		}

		/**
		 * @see android.support.v7.widget.RecyclerView.ItemDecoration
		 */
		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {

			int adapterPosition = parent.getChildAdapterPosition(view);
			int gap = dividerPx;
			gap = isGroupStart(adapterPosition) ? groupGap : dividerPx;
			// Each row reserves its gap below; only with showFirstDivider does the first row also
			// reserve it above.
			if (showFirstDivider && adapterPosition == 0) {
				outRect.set(0, gap, 0, gap);
			} else {
				outRect.set(0, 0, 0, gap);
			}
		}

		// whether the item is the last one of its group
		private boolean isGroupStart(int adapterPosition) {
			boolean ret = false;
			// A position of -1, as for a view no longer bound to the adapter, counts as no
			// boundary, as does a row whose own item or next item is not a GroupItem.
			if (adapterPosition >= 0) {
				GroupItem itemAdapterPosition = getItemAt(adapterPosition);
				GroupItem itemNextAdapterPosition = getItemAt(adapterPosition + 1);

				if (itemAdapterPosition != null
						&& itemNextAdapterPosition != null
						&& itemAdapterPosition.groupIndex != itemNextAdapterPosition.groupIndex) {
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * Returns null for items that are not GroupItems, as when loadItems fell back to the flat
		 * list.
		 */
		private GroupItem getItemAt(int index) {
			Object item = adapter.getItem(index);
			return item instanceof GroupItem ? (GroupItem) item : null;
		}
	}
}
