/*
 * Base for a remotely configured module keyed by configKey. fetchRemote passes a
 * RemoteModuleListener to c_2.a for later updates. getConfig answers synchronously: it tries
 * loadCached first, then text from c_2.b, then fallback(), and parses and transforms any text it
 * finds. Subclasses must supply parse and may override isSkipped, loadCached, transform and
 * fallback.
 */
package com.android.easy.analysis.remoteconfig;

import android.text.TextUtils;

import com.android.easy.analysis.util.Logger;
import com.dianxinos.library.notify.c_2;

public abstract class RemoteModule {

    static final String TAG = RemoteModule.class.getName();

    protected boolean enabled;
    protected String configKey;

    public RemoteModule(String key, boolean enable) {
        this.configKey = key;
        this.enabled = enable;
    }

    protected boolean isSkipped() {
        return false;
    }

    protected ModuleData transform(ModuleData data) {
        return data;
    }

    protected abstract ModuleData parse(String json, boolean fromCache);

    protected ModuleData loadCached() {
        return null;
    }

    protected String fallback() {
        Logger.d(TAG, "from default " + toString());
        return null;
    }

    public void fetchRemote() {
        // With an empty key or a skipped module, no listener is registered.
        if (TextUtils.isEmpty(configKey) || isSkipped()) {
            return;
        }
        c_2.a(configKey, new RemoteModuleListener(this));
    }

    public ModuleData getConfig() {
        if (TextUtils.isEmpty(configKey)) {
            return null;
        }

        if (isSkipped()) {
            return null;
        }

        // A non-null cached value is returned as is, without passing through transform.
        ModuleData result = loadCached();
        if (result == null) {
            String text = c_2.b(configKey);
            if (TextUtils.isEmpty(text)) {
                text = fallback();
            }

            if (!TextUtils.isEmpty(text)) {
                // fromCache is true on this synchronous path and false when ParseTask parses text
                // from the listener.
                result = parse(text, true);
                result = transform(result);
            } else {
                result = null;
            }
        }
        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
