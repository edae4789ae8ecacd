/*
 * Groups static helpers for the app's UI and environment: exit-confirmation dialogs, snackbars
 * styled with a gradient background and white text, locale and screen-width checks, version
 * lookups and a connectivity check. recordVersionOnFirstInstall writes a version code to
 * preferences on first run, and getSavedVersion reads it back. Both use the same FIRST_INSTALL_KEY
 * and VERSION_NAME_KEY pair.
 */
package com.branefen.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melralin.stylesnappic.R;

public class AppUtils {

    public final static String COMMON_COLLAGE_KEY = "common_collage";

    public final static String FILTER_ISLOCK_KEY = "filter_islock";
    public final static String FILTER_INAPP_LOCK_KEY = "filter_inappbilling_lock";
    public final static String BUY_SUCCESS_KEY = "buy_success";
    public final static String FIRST_INSTALL_KEY = "first_install";
    public final static String VERSION_NAME_KEY = "version_name";

    public final static String APP_PACKAGE_NAME = "photo.photoeditor.snappycamera.prettymakeup";
    public final static String HOME_ACTIVITY_CLASS = APP_PACKAGE_NAME + ".HomeActivity";

    /**
     * Uses a 450dp width threshold, inclusive: a 411dp-wide phone counts as compact and a 600dp
     * tablet does not.
     */
    public static boolean isCompactScreen(Context context) {
        boolean result = false;
        if (ScreenUtils.getScreenWidthDp(context) <= 450) {
            result = true;
        }
        return result;
    }

    /**
     * Yes dismisses the dialog and finishes the activity, while No only dismisses it. The dialog
     * stays cancelable, so back closes it without finishing.
     */
    public static void showExitConfirm(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.com_back_title)  //设置对话框标题
                .setMessage(R.string.com_back_message) //设置显示的内容
                .setPositiveButton(R.string.com_back_yes, new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).setNegativeButton(R.string.com_back_canel, new DialogInterface.OnClickListener() {//添加返回按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {//响应事件
                dialog.dismiss();
            }
        }).create().show();
    }

    public static void showExitConfirmWithView(final Activity activity, View view) {
        // Returns without showing a dialog when the activity is null or already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.com_back_title)  //设置对话框标题
                .setMessage(R.string.com_back_message) //设置显示的内容
                .setPositiveButton(R.string.com_back_yes, new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).setNegativeButton(R.string.com_back_canel, new DialogInterface.OnClickListener() {//添加返回按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {//响应事件
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. The listener is called after
     * dismissal and receives 1 for Yes and 0 for No, instead of the DialogInterface.BUTTON_*
     * constants.
     */
    public static void showExitConfirmWithListener(final Activity activity,
                                                   final DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.com_back_title)  //设置对话框标题
                .setMessage(R.string.com_back_message) //设置显示的内容
                .setPositiveButton(R.string.com_back_yes, new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick(dialog, 1);
                    }
                }).setNegativeButton(R.string.com_back_canel, new DialogInterface.OnClickListener() {//添加返回按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {//响应事件
                dialog.dismiss();
                listener.onClick(dialog, 0);
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Both text variants end in styleSnackbar, which also shows the bar, so callers get a snackbar
     * already on screen and nothing is returned to them.
     */
    public static void showSnackbar(@NonNull View view, @NonNull CharSequence text, int duration) {
        showSnackbarWithCallback(view, text, duration, null);
    }

    public static void showSnackbarRes(@NonNull View view, int stringId, int duration) {
        showSnackbarResWithCallback(view, stringId, duration, null);
    }

    /**
     * The callback is attached before styling and showing, so it sees the shown and dismissed
     * events of this bar.
     */
    public static void showSnackbarResWithCallback(@NonNull View view, int stringId, int duration, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(view, stringId, duration);
        if (callback != null) {
            snackbar.addCallback(callback);
        }
        styleSnackbar(snackbar);
    }

    public static void showSnackbarWithCallback(@NonNull View view, @NonNull CharSequence text, int duration, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        if (callback != null) {
            snackbar.addCallback(callback);
        }
        styleSnackbar(snackbar);
    }

    private static void styleSnackbar(Snackbar snackbar) {
        // Assumes the Snackbar view is a SnackbarLayout that contains the library's snackbar_text
        // TextView. The background resource replaces the default bar color.
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundResource(R.drawable.bg_gradient_bar);
        TextView text = (TextView) layout.findViewById(R.id.snackbar_text);
        text.setTextColor(Color.parseColor("#FFFFFF"));
        snackbar.show();
    }

    /**
     * Requires both country CN and language zh: zh_CN matches, while zh_TW and en_CN do not.
     */
    public static boolean isChineseLocale(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (country.equals("CN") && language.equals("zh")) {
            return true;
        } else {
            return false;
        }
    }

    public static void recordVersionOnFirstInstall(Context context) {
        float currentVersion = getSavedVersion(context);
        // A saved value of 0 or less, which includes nothing saved, means first run, and the
        // current versionCode is then stored as a string. Later upgrades keep the first code: a
        // first run on code 12 stores "12", and after updating to 15 the saved value still reads
        // 12.0.
        if (currentVersion <= 0) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                int versionCode = info.versionCode;
                PrefsUtil.putString(context, FIRST_INSTALL_KEY, VERSION_NAME_KEY,
                        String.valueOf(versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Returns 0 when nothing is stored. Otherwise it parses the stored text as a float, so "12"
     * gives 12.0 and non-numeric text throws NumberFormatException.
     */
    public static float getSavedVersion(Context context) {
        String versionInfo = PrefsUtil.getString(context, FIRST_INSTALL_KEY, VERSION_NAME_KEY);
        if (TextUtils.isEmpty(versionInfo)) {
            return 0;
        }
        return Float.parseFloat(versionInfo);
    }

    /**
     * Parses versionName as a float: "2.5" gives 2.5, while a name with two dots such as "2.5.1"
     * throws NumberFormatException.
     */
    public static Float getVersionNumber(Context mContext) {
        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return Float.parseFloat(info.versionName);
    }

    public static int getVersionCode(Application application) {
        return VersionUtils.getVersionCode(application);
    }

    /**
     * Unlike AdNetworkClient.isNetworkAvailable, this checks the Wi-Fi and mobile networks
     * directly and counts connecting as available. A null context or a missing ConnectivityManager
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The non-short-circuit | evaluates both checks, and the result is true when either
        // network is connected or connecting.
        return (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting())
                | (mobileNetworkInfo != null && mobileNetworkInfo
                .isConnectedOrConnecting());
    }
}
