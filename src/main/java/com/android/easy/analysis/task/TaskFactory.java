/*
 * Hands out one cached TaskOptions instance per class, created through its no-argument constructor
 * on the first request, and reconfigures it when arguments are given.
 */
package com.android.easy.analysis.task;

import com.android.easy.analysis.task.TaskConfig.TaskOptions;

import java.util.HashMap;

public class TaskFactory {

    private static HashMap<String, TaskOptions> cache = new HashMap<>();

    public static TaskOptions obtain(Class<?> clazz, Object... args) {
        TaskOptions options = getOrCreate(clazz);
        if (options != null) {
            if (args != null) {
                options.configure(args);
            }
            // Leaves busy true only when busy and available are both true; every other combination
            // ends with busy false.
            if (!options.busy || !options.available) {
                options.busy = false;
            }
        }
        return options;
    }

    public static TaskOptions getOrCreate(Class<?> clazz) {
        TaskOptions options;
        String name = clazz.getName();
        options = cache.get(name);
        if (options == null) {
            try {
                // If instantiation fails nothing is cached, so null is returned now and the next
                // call tries again.
                options = (TaskOptions) clazz.newInstance();
                cache.put(name, options);
            } catch (Exception e) {
                options = null;
                e.printStackTrace();
            }
        }
        return options;
    }

}
