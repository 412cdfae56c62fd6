/*
 * Mutable option holders that TaskFactory creates, caches and fills through configure.
 */
package com.android.easy.analysis.task;

import android.net.Uri;

public interface TaskConfig {

    class TaskOptions {

        public boolean busy = false;

        public boolean available = true;

        public int mode = 0;

        public int code;

        public void configure(Object... args) {
        }
    }

    class UriTaskOptions extends TaskOptions {

        public Uri uri = null;

        public boolean enabled = true;

        public String key = null;

        public String label = null;

        {
            mode = 9;
        }

        @Override
        public void configure(Object... args) {
            // With fewer than three arguments nothing changes; otherwise each field is set only
            // when its argument has the right type, so ("k", 5, true) sets key and enabled but
            // leaves label as it was.
            if (args != null && args.length >= 3) {
                if (args[0] instanceof String) {
                    key = (String) args[0];
                }
                if (args[1] instanceof String) {
                    label = (String) args[1];
                }
                if (args[2] instanceof Boolean) {
                    enabled = (Boolean) args[2];
                }
            }
        }

    }

}
