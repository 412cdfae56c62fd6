/*
 * AsyncTask that passes its lifecycle to a TaskCallback and can be paused, resumed or cancelled
 * from outside. onPreExecute, doInBackground and onPostExecute forward to onStart, runInBackground
 * and onFinish. A one-permit semaphore gives the pause: pauseTask takes the permit and blocks
 * while it is held, and resumeTask or cancelTask give it back. As an Observer, the task is
 * cancelled by any notifyObservers call on the Observable passed in.
 */
package com.android.easy.analysis.task;

import android.os.AsyncTask;

import com.android.easy.analysis.util.Logger;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Semaphore;

@SuppressWarnings("unchecked")
public class PausableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements Observer {

    private Semaphore lock = new Semaphore(1);

    private TaskCallback<Result> callback;

    public PausableTask() {
    }

    /**
     * Takes the only permit during construction, so a pauseTask call blocks until resumeTask or
     * cancelTask releases it; the other constructors leave the permit free, so their first
     * pauseTask returns at once.
     */
    public PausableTask(Observable observable, TaskCallback callback) {
        this(observable);
        this.callback = callback;
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public PausableTask(Observable observable) {
        this();
        if (observable != null) {
            observable.addObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        cancelTask();
    }

    @Override
    protected Result doInBackground(Params[] ignore) {

        // Params are ignored; a task cancelled before this point, or one with no callback, returns
        // null.
        return (!isCancelled() && callback != null
                ? callback.runInBackground(this) : null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart(this);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onFinish(this, result);
        }
    }

    public void pauseTask() {
        Logger.debug("task", "pauseTask");
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void resumeTask() {
        Logger.debug("task", "resumeTask");
        lock.release();
    }

    public void cancelTask() {
        // Cancels before releasing the permit, so a thread blocked in pauseTask wakes to a cancelled
        // task and is not left waiting.
        cancel(true);
        lock.release();
    }

    public PausableTask execute() {
        super.executeOnExecutor(THREAD_POOL_EXECUTOR);
        return this;
    }

}
