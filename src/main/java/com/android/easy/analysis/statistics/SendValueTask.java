/*
 * Runnable that wraps one string as the eventValue of a new JSON object and sends it to the
 * manager's backend under the event name; exceptions are dropped silently.
 */
package com.android.easy.analysis.statistics;

import org.json.JSONObject;

class SendValueTask implements Runnable {

    final String eventName;
    final StatsManager manager;
    final String value;

    SendValueTask(StatsManager manager, String value, String eventName) {
        this.manager = manager;
        this.value = value;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", value);
            manager.backend.sendEvent(eventName, object);
        } catch (Exception ignore) {
        }
    }

}
