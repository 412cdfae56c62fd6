/*
 * Runnable that shows the given text as a toast when run: short if shortDuration is set, long
 * otherwise. This lets whoever runs it choose when to show it.
 */
package com.android.easy.analysis.util;

import android.content.Context;
import android.widget.Toast;

final class ShowToastText implements Runnable {
    final Context context;
    final String text;
    final boolean shortDuration;

    ShowToastText(Context context, String text, boolean shortDuration) {
        this.context = context;
        this.text = text;
        this.shortDuration = shortDuration;
    }

    @Override public void run() {
        Toast.makeText(context, text, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
