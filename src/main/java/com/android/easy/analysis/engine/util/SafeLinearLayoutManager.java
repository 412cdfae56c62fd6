package com.android.easy.analysis.engine.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.easy.analysis.util.Logger;

/**
 * A LinearLayoutManager that survives a layout pass over an adapter whose data changed without a
 * notification (RecyclerView then throws IndexOutOfBoundsException "Inconsistency detected").
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.warn("SafeLinearLayoutManager", e.toString());
        }
    }
}
