package com.branefen.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mirino.collagemaker.R;

/**
 * Shown for a home item that this version of the app can't open: asks the user to update the
 * app, and "Update" opens the app's store page.
 */
public class UpdateDialog {

    public static void show(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.update_dialog_message)
                .setPositiveButton(R.string.update_dialog_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppStoreUtils.openStoreListing(context, context.getPackageName());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
