package com.android.easy.analysis.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class EmailUtil {

    private EmailUtil() {
    }

    /**
     * Opens the user's mail app with a feedback mail about this app. Without a mail app nothing
     * happens.
     */
    public static void sendFeedbackEmail(Context context) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("EmailUtil", "no mail app: " + e);
        }
    }
}
