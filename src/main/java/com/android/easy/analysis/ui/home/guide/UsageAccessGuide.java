/*
 * Walks the user through granting usage-access permission, using one shared instance. showIfNeeded
 * opens a permission dialog. Closing it without opening settings brings up an exit confirmation,
 * and closing that reopens the permission dialog while canRemind is true, so the two alternate
 * until the user opens settings or skips. Opening settings shows a floating toast that a delayed
 * task cancels after 5000 ms, and dismissToast reports the permission state to the callback. The
 * flags settingsOpened, remindAgain and canRemind are shared with the listener classes and keep
 * their values across prompts until reset restores them.
 */
package com.android.easy.analysis.ui.home.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.easy.analysis.engine.util.AppUtils;
import com.android.easy.analysis.ui.dialog.CommonDialog;
import com.android.easy.analysis.ui.dialog.GuideExitConfirmDialog;
import com.android.easy.analysis.ui.view.FontLoader;
import com.android.easy.analysis.util.CommonUtils;
import com.duapps.ad.base.u;
import com.storage.space.es.diskanalyzer.R;

public class UsageAccessGuide {
    private static UsageAccessGuide instance = null;
    /**
     * Package-visible so ToastDismissTask can cancel it; showFloatToast sets it and dismissToast
     * clears it.
     */
    Toast toast;
    private Handler handler;
    private Runnable dismissTask;
    PermissionResultListener callback;
    /**
     * Set true by OpenSettingsClickListener and false by PermissionDeclineListener; while false,
     * closing the permission dialog leads to the exit confirmation.
     */
    boolean settingsOpened;
    /**
     * Copied from fromCheck when settings are opened, and passed as the second argument of
     * callback.onResult in dismissToast.
     */
    boolean remindAgain;
    /**
     * Starts true and reset restores it; ExitOpenClickListener sets it, ExitSkipClickListener
     * clears it, and PermissionDismissListener reopens the permission dialog only while it holds.
     */
    boolean canRemind = true;

    public static UsageAccessGuide getInstance() {
        if (instance == null) {
            synchronized (UsageAccessGuide.class) {
                if (instance == null) {
                    instance = new UsageAccessGuide();
                }
            }
        }
        return instance;
    }

    /**
     * With fromCheck true the prompt appears only while u.N(activity) is below 3. With fromCheck false it appears
     * whenever the permission is missing. A throwing permission check shows nothing.
     */
    public void showIfNeeded(Activity activity, boolean fromCheck) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Nothing is shown unless isSupported passes both of its checks.
        if (!isSupported()) {
            return;
        }
        try {
            if (!AppUtils.hasUsageStatsPermission()) {
                if (fromCheck) {
                    if (u.N(activity) < 3) {
                        showPermissionDialog(activity, fromCheck);
                    }
                } else {
                    showPermissionDialog(activity, fromCheck);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touching outside cannot close this dialog. The close icon goes to PermissionDeclineListener,
     * and every dismissal goes to ExitConfirmDismissListener, which uses settingsOpened to decide
     * whether the exit confirmation follows.
     */
    final void showPermissionDialog(Activity activity, boolean from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitleRes(R.string.open_permission_open);
        builder.setShowTitleDivider(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setShowCloseImage(true);
        builder.setOnDismissListener(new ExitConfirmDismissListener(this, activity, from));
        builder.setCloseListener(new PermissionDeclineListener(this));
        final View view = LayoutInflater.from(activity).inflate(R.layout.guide_open_permission_dialog, null);
        builder.setView(view);
        final Dialog dialog = builder.build();
        dialog.show();
        // The checked image is hidden and the button shown, so the dialog always opens in its
        // not-granted state.
        Button button = (Button) view.findViewById(R.id.open_permission_btn);
        ImageView imageView = (ImageView) view.findViewById(R.id.open_permission_checked);
        imageView.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        // The default font stays when FontLoader returns null.
        Typeface tf = FontLoader.getTypeface(activity);
        if (tf != null) {
            button.setTypeface(tf);
        }

        /****************点击引导跳转***************/
        button.setOnClickListener(new OpenSettingsClickListener(this, dialog, from, activity));
    }

    final void showFloatToast(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        toast = new Toast(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.toast_float_view, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_float_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.toast_float_img);
        // Marshmallow and later get one text with no image; older versions get another text plus
        // the image.
        if (AppUtils.isAtLeastMarshmallow()) {
            textView.setText(R.string.open_permission_toast_desc_six_os);
            imageView.setVisibility(View.GONE);
        } else {
            textView.setText(R.string.open_permission_toast_desc_five_os);
            imageView.setVisibility(View.VISIBLE);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        // Anchored to the bottom-right corner with offsets of 10 and 100 pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 10, 100);
        // ToastDismissTask cancels it after 5000 ms instead of leaving it to the LENGTH_LONG
        // duration alone.
        showToastFor(5000);
    }

    private void showToastFor(int duration) {
        if (toast != null) {
            toast.show();
            // The handler and task are kept so dismissToast can remove the pending cancel.
            handler = CommonUtils.getMainHandler();
            dismissTask = new ToastDismissTask(this);
            handler.postDelayed(dismissTask, duration);
        }
    }

    /**
     * Any exception from the check counts as not granted.
     */
    public boolean hasPermission() {
        boolean granted = false;
        try {
            granted = AppUtils.hasUsageStatsPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return granted;
    }

    public void dismissToast(Activity activity) {
        // Acts only while a toast from showToastFor is still referenced; a second call, or a call
        // with no toast shown, does nothing and reports nothing. The timed cancel leaves both
        // fields set, so the report still happens after it.
        if (toast != null && handler != null) {
            toast.cancel();
            handler.removeCallbacks(dismissTask);
            handler = null;
            toast = null;
            try {
                if (callback != null) {
                    boolean granted = AppUtils.hasUsageStatsPermission();
                    // An exception from the permission check skips the callback; the toast is
                    // already cancelled by then.
                    callback.onResult(granted, remindAgain);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every dismissal goes to PermissionDismissListener; the left button keeps reminding, and the
     * right button stops and reports a refusal.
     */
    public void showExitConfirm(Activity activity, boolean from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        GuideExitConfirmDialog.Builder builder = new GuideExitConfirmDialog.Builder(activity);
        builder.setCanceledOnTouchOutside(false);
        builder.setOnDismissListener(new PermissionDismissListener(this, activity, from));
        builder.setLeftButton(R.string.open_permission_action, new ExitOpenClickListener(this));
        builder.setRightButton(R.string.not_open_permission_action, new ExitSkipClickListener(this, from, activity));
        Dialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Both AppUtils checks must pass; hasUsageAccessSettings is not consulted when usage access is
     * unsupported.
     */
    public static boolean isSupported() {
        if (AppUtils.isUsageAccessSupported()) {
            return AppUtils.hasUsageAccessSettings();
        } else {
            return false;
        }
    }

    /**
     * Unlike showIfNeeded, an exception from the permission check counts here as not granted, so
     * guiding is still advised while u.N(context) is below 3.
     */
    public boolean shouldGuide(Context context) {
        if (isSupported()) {
            boolean permission = false;
            try {
                permission = AppUtils.hasUsageStatsPermission();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!permission) {
                if (u.N(context) < 3) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCallback(PermissionResultListener permissionResultListener) {
        callback = permissionResultListener;
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * Restores the starting flag values but leaves the callback, toast and handler as they are.
     */
    public void reset() {
        remindAgain = false;
        settingsOpened = false;
        canRemind = true;
    }

    /**
     * onResult receives whether permission is granted and a remindAgain flag;
     * ExitSkipClickListener passes false and its fromCheck value, and dismissToast passes the live
     * check and remindAgain.
     */
    public interface PermissionResultListener {
        void onResult(boolean granted, boolean remindAgain);
    }
}
