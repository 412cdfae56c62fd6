/*
 * Do-nothing TaskCallback base class for subclassing: runInBackground returns null, and a
 * main-looper TaskHandler routes messages whose what is 0 to onHandlerMessage.
 */
package com.android.easy.analysis.task;

import android.os.Handler;
import android.os.Looper;

public class DefaultTaskCallback<Result> implements TaskCallback<Result> {

    protected final int priority;

    protected Handler handler;

    /**
     * Binding the handler to the main looper makes onHandlerMessage run on the main thread.
     */
    public DefaultTaskCallback() {
        this.priority = 0;
        handler = new TaskHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onStart(PausableTask task) {

    }

    @Override
    public Result runInBackground(PausableTask task) {
        return null;
    }

    @Override
    public void onFinish(PausableTask task, Result result) {

    }

    public void onHandlerMessage() {

    }

}
