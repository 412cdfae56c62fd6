/*
 * Runnable that forwards a prebuilt JSON payload to the manager's backend under the event name and
 * discards any exception without printing it.
 */
package com.android.easy.analysis.statistics;

import org.json.JSONObject;

class SendEventTask implements Runnable {

    final StatsManager manager;
    final JSONObject payload;
    final String eventName;

    SendEventTask(StatsManager manager, String eventName, JSONObject object) {
        this.manager = manager;
        this.eventName = eventName;
        this.payload = object;
    }

    @Override
    public void run() {
        try {
            manager.backend.sendEvent(eventName, payload);
        } catch (Exception ignore) {
        }
    }

}
