/*
 * Runs on the main thread after CollectSelectedTask and hands the selected items and their files
 * to deleteFiles, which shows the confirmation.
 */
package com.android.easy.analysis.ui.detail.fragments;

import java.util.ArrayList;
import java.util.Collection;

class RemoveItemsTask implements Runnable {
    final Collection items;
    final CollectSelectedTask task;
    final ArrayList list;

    RemoveItemsTask(CollectSelectedTask task, Collection collection, ArrayList list) {
        this.task = task;
        this.items = collection;
        this.list = list;
    }

    @Override
    public void run() {
        task.fragment.deleteFiles(items, list);
    }
}
