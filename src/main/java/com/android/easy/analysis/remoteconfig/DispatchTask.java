/*
 * Main-thread runnable posted by ParseTask. It passes the parsed result through the module's
 * transform and delivers it to every registered listener under the module's config key.
 */
package com.android.easy.analysis.remoteconfig;

class DispatchTask implements Runnable {
    final ModuleData result;
    final ParseTask parseTask;

    DispatchTask(ParseTask task, ModuleData result) {
        this.parseTask = task;
        this.result = result;
    }

    @Override
    public void run() {
        RemoteModuleManager.getInstance().notifyListeners(parseTask.listener.module.configKey,
                parseTask.listener.module.transform(result));
    }
}
