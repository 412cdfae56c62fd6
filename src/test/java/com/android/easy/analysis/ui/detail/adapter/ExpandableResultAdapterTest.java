package com.android.easy.analysis.ui.detail.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.easy.analysis.category.summary.CardInfo;
import com.android.easy.analysis.category.summary.ScanItem;
import com.android.easy.analysis.ui.base.RecyclerAdapterBase;
import com.android.easy.analysis.ui.detail.holder.GroupViewHolder;
import com.android.easy.analysis.util.BackgroundTasks;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpandableResultAdapterTest {
    private ExpandableResultAdapter adapter;
    private RecyclerView list;
    private CardInfo full;
    private CardInfo empty;
    private final List<ScanItem> children = new ArrayList<>();
    private long[] lastSummary;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        content.addView(list, new FrameLayout.LayoutParams(1080, 1920));
        activity.setContentView(content);
        adapter = new ExpandableResultAdapter(activity, 14);
        list.setAdapter(adapter);
        adapter.setSummaryListener((count, size) -> lastSummary = new long[]{count, size});

        full = group("Caches", "what caches are");
        empty = group("Nothing", "");
        long[] sizes = {10, 20, 40};
        for (int i = 0; i < sizes.length; i++) {
            ScanItem item = new ScanItem();
            item.info = full;
            item.nameKey = "c" + i;
            item.path = "/c" + i;
            item.size = sizes[i];
            children.add(item);
        }
        Map<CardInfo, List<ScanItem>> data = new LinkedHashMap<>();
        data.put(full, children);
        data.put(empty, new ArrayList<ScanItem>());
        adapter.setData(data);
        adapter.expandGroup(full);
        adapter.expandGroup(empty);
        layout();
    }

    @Test
    public void groupExpandsAndItsBoxChecksAllChildrenThenAChildUnchecksTheGroup() throws Exception {
        // Group, its three children, the empty group.
        assertEquals(5, adapter.getItemCount());

        checkBox(0).performClick();
        waitUntilIdle();
        assertTrue(full.selected);
        assertEquals(3, lastSummary[0]);
        assertEquals(70, lastSummary[1]);

        // Unchecking the second child leaves the first and the third checked.
        checkBox(2).performClick();
        layout();
        SortedMap<Integer, ScanItem> checked = adapter.getSelectedMap().get(full);
        assertEquals(2, checked.size());
        assertTrue(checked.containsValue(children.get(0)));
        assertTrue(checked.containsValue(children.get(2)));
        assertFalse(checked.containsValue(children.get(1)));
        assertFalse(full.selected);
        assertEquals(50, lastSummary[1]);

        // Checking it again makes the group whole again.
        checkBox(2).performClick();
        assertTrue(full.selected);
        assertEquals(3, adapter.getSelectedMap().get(full).size());

        // Removing the first two leaves the third, and checking it counts it alone.
        checkBox(3).performClick();
        adapter.removeSelected();
        BackgroundTasks.awaitIdle();
        checkBox(1).performClick();
        assertEquals(1, lastSummary[0]);
        assertEquals(40, lastSummary[1]);
    }

    @Test
    public void groupClickWhileBusyLeavesStateAlone() {
        adapter.busy = true;
        CheckBox box = checkBox(0);
        box.performClick();
        assertFalse(full.selected);
        assertFalse(box.isChecked());
        adapter.busy = false;
    }

    @Test
    public void recycledGroupRowShowsItsCheckBoxAgainAndInfoTapShowsTheDialog() {
        GroupViewHolder holder = (GroupViewHolder) adapter.onCreateViewHolder(list, RecyclerAdapterBase.TYPE_GROUP);
        adapter.onBindViewHolder(holder, 4);
        assertEquals(View.INVISIBLE, holder.checkBox.getVisibility());
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.checkBox.getVisibility());

        holder.subtitleView.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg);
        assertEquals("what caches are", message.getText().toString());
    }

    private static CardInfo group(String title, String subtitle) {
        CardInfo info = new CardInfo();
        info.text = title;
        info.subtitle = subtitle;
        return info;
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private CheckBox checkBox(int position) {
        layout();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        int id = adapter.getItemViewType(position) == RecyclerAdapterBase.TYPE_GROUP
                ? R.id.expandable_group_checkbox : R.id.expandable_item_checkbox;
        return row.findViewById(id);
    }

    /** Runs the main looper until the select-all task has come back (5 s at most). */
    private void waitUntilIdle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (adapter.busy && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(adapter.busy);
        layout();
    }
}
