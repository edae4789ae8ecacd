package com.branefen.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.mirino.collagemaker.R;

/**
 * Sends the user's feedback about the app: a plain-text share whose subject names the app, for
 * the user to pick a mail or message app.
 */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share() {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
        try {
            activity.startActivity(Intent.createChooser(intent, appName));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app to send feedback with", Toast.LENGTH_SHORT).show();
        }
    }
}
