/*
 * Stores a counter under "dont_show_again" in the "apprate_prefs" SharedPreferences, opens the
 * rating dialog, and sends the user to the store page for this app's package.
 */
package com.branefen.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

public class RateHelper {
    public static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
    public static final String KEY_RATE_TIMES = "rate_times";
    public static final String KEY_RATED = "rate_ed";
    public static final String PREFS_NAME = "apprate_prefs";
    public static final String LOG_TAG = "RateAgent";

    /**
     * rate_times must be a decimal integer string; otherwise Integer.valueOf throws
     * NumberFormatException and nothing is saved. commit writes synchronously.
     */
    public static void setDontShowAgain(Context context, String rate_times) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit()
                .putInt(KEY_DONT_SHOW_AGAIN, Integer.valueOf(rate_times));
        editor.commit();
    }
    public static int getDontShowAgain(Context context) {
        // Returns 0 when nothing has been saved.
        return context.getSharedPreferences(PREFS_NAME, 0).getInt(KEY_DONT_SHOW_AGAIN, 0);
    }
    public void showRate(Context context){
        showDialog(context);
    }
    private void showDialog(final Context context) {
        RateDialog rateDialog = new RateDialog(context);
        rateDialog.show();
    }

    public static void openPlayStore(Context activityContext) {
        String appPackageName = activityContext.getPackageName();
        try {
            // Only an installed store app handles the market: scheme. Without one, startActivity
            // throws ActivityNotFoundException and a short toast is shown instead.
            activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(activityContext, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

}
