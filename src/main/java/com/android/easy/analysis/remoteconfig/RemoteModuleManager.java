/*
 * Process-wide registry of remote modules keyed by config key, plus the listeners that are told
 * when a module's data arrives. init() selects the prod keys and re-registers the result-card and
 * feedback modules. It then loads config for the enabled modules and starts remote fetches for all
 * of them. DispatchTask calls notifyListeners on the main thread.
 */
package com.android.easy.analysis.remoteconfig;

import android.text.TextUtils;

import com.android.easy.analysis.feedback.config.FeedbackConfigHolder;
import com.android.easy.analysis.remoteconfig.cards.ResultCards;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteModuleManager {

    /**
     * volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance.
     */
    private static volatile RemoteModuleManager instance = null;

    private Map<String, RemoteModule> modules;
    /**
     * Copy-on-write, so notifyListeners iterates over a snapshot even if the list changes during
     * delivery.
     */
    private List<ModuleUpdateListener> listeners;

    private RemoteModuleManager() {
        modules = new HashMap<>();
        listeners = new CopyOnWriteArrayList<>();
    }

    public static RemoteModuleManager getInstance() {
        if (instance == null) {
            synchronized (RemoteModuleManager.class) {
                if (instance == null) {
                    instance = new RemoteModuleManager();
                }
            }
        }
        return instance;
    }

    private void fetchAll() {
        for (RemoteModule module : modules.values()) {
            module.fetchRemote();
        }
    }

    private void loadEnabled() {
        for (RemoteModule module : modules.values()) {
            // ResultCards is constructed with enable set to false, so this loop skips it.
            if (module.isEnabled()) {
                module.getConfig();
            }
        }
    }

    public void init() {
        // Must run first, because both registrations below read their keys from AppConfig.
        AppConfig.selectEnvironment("prod");

        modules.clear();
        // ResultCards.getInstance() reads AppConfig.appKey into its configKey only when the
        // instance is first created, so that creation has to follow selectEnvironment.
        registerModule(AppConfig.appKey, ResultCards.getInstance());
        // registerModule drops an empty key, so this module is absent if no secretKey was
        // selected.
        registerModule(AppConfig.secretKey, new FeedbackConfigHolder());

        loadEnabled();
        fetchAll();
    }

    public RemoteModule getModule(String configKey) {
        if (TextUtils.isEmpty(configKey)) {
            return null;
        }
        return modules.get(configKey);
    }

    /**
     * Registering the same key twice makes the later module replace the earlier one.
     */
    public void registerModule(String configKey, RemoteModule module) {
        if (TextUtils.isEmpty(configKey)) {
            return;
        }
        modules.put(configKey, module);
    }

    public void notifyListeners(String name, ModuleData data) {
        for (ModuleUpdateListener listener : listeners) {
            listener.onConfigChanged(name, data);
        }
    }
}
