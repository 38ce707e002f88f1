package com.quamera.enets.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.quamera.enets.logger.CommonLogger;

/**
 * Shows and dismisses dialogs without failing when their activity is already gone.
 */
public final class DialogUtil {

    private static final String TAG = DialogUtil.class.getSimpleName();

    private DialogUtil() {}

    public static void showSafely(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || isActivityGone(dialog.getContext())) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            CommonLogger.logError(TAG, e.getMessage());
        }
    }

    public static void dismissSafely(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            CommonLogger.logError(TAG, e.getMessage());
        }
    }

    private static boolean isActivityGone(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
