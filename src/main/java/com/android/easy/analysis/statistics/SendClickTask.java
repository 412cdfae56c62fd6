/*
 * Runnable that first logs the event name on the manager's backend, then sends the same name with
 * a JSON payload whose eventValue is the given value.
 */
package com.android.easy.analysis.statistics;

import org.json.JSONObject;

class SendClickTask implements Runnable {

    final String eventName;
    final String value;
    final StatsManager manager;

    /**
     * Takes the event name before the value, the reverse of the order in SendValueTask's
     * constructor.
     */
    SendClickTask(StatsManager manager, String eventName, String value) {
        this.manager = manager;
        this.eventName = eventName;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            manager.backend.logEvent(eventName);
            JSONObject object = new JSONObject();
            object.put("eventValue", value);
            manager.backend.sendEvent(eventName, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
