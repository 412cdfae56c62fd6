/*
 * Listener passed to c_2.a by RemoteModule.fetchRemote. It ignores names other than its module's
 * configKey, replaces empty text with fallback(), and hands non-empty text to a background
 * ParseTask.
 */
package com.android.easy.analysis.remoteconfig;

import android.text.TextUtils;

import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.Logger;
import com.dianxinos.library.notify.c_2;

class RemoteModuleListener implements c_2.b {
    final RemoteModule module;

    RemoteModuleListener(RemoteModule module) {
        this.module = module;
    }

    @Override
    public void a(String name, String text) {
        if (name == null) {
            return;
        }

        // configKey is non-empty here, because fetchRemote returns before registering when the key
        // is empty.
        if (!module.configKey.equals(name)) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            text = module.fallback();
        }

        if (!TextUtils.isEmpty(text)) {
            Logger.d(RemoteModule.TAG, "from net " + this.toString() + "|" + text);
            CommonUtils.runInBackground(new ParseTask(this, text));
        }
    }
}
