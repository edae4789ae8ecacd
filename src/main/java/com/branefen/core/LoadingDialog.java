package com.branefen.core;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The one busy indicator billing shows over an activity while it waits on the store or its
 * server. A second show replaces the first.
 */
public final class LoadingDialog {
    private static Dialog dialog;

    private LoadingDialog() {
    }

    public static void show(Activity activity) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            dialog = null;
        }
    }
}
