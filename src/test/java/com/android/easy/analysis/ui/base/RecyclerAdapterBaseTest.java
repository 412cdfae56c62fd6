package com.android.easy.analysis.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdapterBaseTest {

    /** Groups and children are plain strings shown in one TextView each. */
    static class Adapter extends RecyclerAdapterBase<String, String> {
        Adapter(Context context) {
            super(context);
        }

        private RecyclerView.ViewHolder holder() {
            TextView text = new TextView(context);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
            return holder();
        }

        @Override
        public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
            return holder();
        }

        @Override
        public void onStickyBound(RecyclerView.ViewHolder stickyHolder) {
        }

        @Override
        public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, GroupHolder group, String data, boolean isExpand) {
            ((TextView) holder.itemView).setText(data);
        }

        @Override
        public void onBindChildViewHolder(RecyclerView.ViewHolder holder, ChildHolder child, String data, int childIndex) {
            ((TextView) holder.itemView).setText(data);
        }
    }

    @Test
    public void tapsExpandAndReportRowsAndTheStickyHeaderFollowsTheScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        activity.setContentView(root);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Adapter adapter = new Adapter(activity);
        List<String> clicks = new ArrayList<>();
        adapter.setListener(new RecyclerAdapterBase.ExpandableListener<String, String>() {
            @Override
            public void onGroupClick(int position, RecyclerAdapterBase.GroupHolder group, String data) {
                clicks.add("group " + position + " " + data);
            }

            @Override
            public void onChildClick(int position, RecyclerAdapterBase.ChildHolder child, String data) {
                clicks.add("child " + position + " " + data);
            }
        });
        list.setAdapter(adapter);
        Map<String, List<String>> data = new LinkedHashMap<>();
        for (String group : new String[] {"A", "B"}) {
            List<String> children = new ArrayList<>();
            for (int i = 0; i < 30; i++) {
                children.add(group + i);
            }
            data.put(group, children);
        }
        adapter.setData(data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, adapter.getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("[group 0 A, child 2 A1]", clicks.toString());

        // Scrolled into group A's children, the floating header shows A; tapping it folds A.
        list.scrollBy(0, 500);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup sticky = (ViewGroup) list.getParent();
        View header = sticky.getChildAt(sticky.getChildCount() - 1);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("A", ((TextView) header).getText().toString());
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getItemCount());
    }
}
