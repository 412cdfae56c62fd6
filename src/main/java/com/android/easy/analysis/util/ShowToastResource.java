/*
 * Runnable that shows a toast of string resource resId when run: short if shortDuration is set,
 * long otherwise. This lets whoever runs it choose when to show it.
 */
package com.android.easy.analysis.util;

import android.content.Context;
import android.widget.Toast;

final class ShowToastResource implements Runnable {
    final Context context;
    final int resId;
    final boolean shortDuration;

    ShowToastResource(Context context, int resId, boolean shortDuration) {
        this.context = context;
        this.resId = resId;
        this.shortDuration = shortDuration;
    }

    @Override public void run() {
        Toast.makeText(context, resId, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
