/*
 * Hooks that a PausableTask calls before, during and after its background run.
 */
package com.android.easy.analysis.task;

public interface TaskCallback<Result> {

    void onStart(PausableTask task);

    Result runInBackground(PausableTask task);

    void onFinish(PausableTask task, Result result);

}
