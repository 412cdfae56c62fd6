/*
 * Background step of a config update: it parses the text through the listener's module with
 * fromCache set to false. It then posts a DispatchTask to the main thread to deliver the result.
 */
package com.android.easy.analysis.remoteconfig;

import com.android.easy.analysis.util.CommonUtils;

class ParseTask implements Runnable {
    final String data;
    final RemoteModuleListener listener;

    ParseTask(RemoteModuleListener listener, String data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        ModuleData result = listener.module.parse(data, false);
        CommonUtils.postOnMainThread(new DispatchTask(this, result));
    }
}
