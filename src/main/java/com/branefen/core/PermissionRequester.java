/*
 * Runs one runtime-permission request for an activity and handles its outcome. The caller sets the
 * permissions and request code with setRequest, may call hasPermissions to skip asking, then calls
 * requestPermissions. That either prompts at once or first shows a rationale dialog whose Allow
 * button prompts through a PermissionCallback. The activity must forward its result to
 * onRequestPermissionsResult, which reports a grant to the ResultListener, shows a toast on plain
 * denial, and offers the app's settings page once a rationale is no longer due.
 */
package com.branefen.core;

import android.os.Build;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;
import android.widget.Toast;

import com.photoart.permissionsdispatcher.R;

import java.lang.ref.WeakReference;

public class PermissionRequester {
    private final Activity activity;
    private String permissions[];
    private int requestCode;
    ResultListener listener;

    public static interface ResultListener {
        public void onGranted(int requestCode);
    }

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setRequest(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Gives false when no activity or no permissions were set, so it may be called before
     * setRequest.
     */
    public boolean hasPermissions() {
        if (activity == null || permissions == null) return false;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void requestPermissions() {
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            showRationale(new PermissionCallback(activity, permissions, requestCode));
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Makes the same decisions as onRequestPermissionsResult, judging by the stored permissions
     * and the grant results.
     */
    void onRequestResult(int requestCode, int[] grantResults) {
        if (AppInfoUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, permissions)) {
            // 申请失败
            onDenied();
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
            // 申请成功
            onAllGranted();
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                showNeverAskAgain();
            } else {
                // 被拒绝
                onDenied();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Apps targeting below API 23 (M) are judged by the current permission state, so a
        // permission that is still missing counts as denied whatever the results array holds.
        if (AppInfoUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, this.permissions)) {
            // 申请失败
            onDenied();
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
            // 申请成功
            onAllGranted();
        } else {
            // With some permission refused, a rationale that is no longer due leads to the
            // settings dialog instead of the denial toast.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, this.permissions)) {
                showNeverAskAgain();
            } else {
                // 被拒绝
                onDenied();
            }
        }
    }

    void showRationale(RationaleCallback mCallback) {
        showRationaleDialog(R.string.permission_rationale, mCallback);
    }

    void onDenied() {
        Toast.makeText(activity,
                R.string.permission_denied,
                Toast.LENGTH_SHORT).show();
    }

    public void showNeverAskAgain() {
        openAppSettings(activity, "");
    }


    /**
     * Reports the request code stored by setRequest, not the one passed to the result method;
     * nothing happens when no listener is set.
     */
    public void onAllGranted() {
        if (null != listener) {
            listener.onGranted(requestCode);
        }
    }

    /**
     * Holds the activity weakly, so the dialog's button does not keep a finished activity alive;
     * if it has been collected, Allow does nothing. Deny does nothing either, so the request just
     * ends.
     */
    static final class PermissionCallback implements RationaleCallback {

        private String permissions[];
        private int requestCode;
        private final WeakReference<Activity> activityRef;

        private PermissionCallback(Activity activity, String[] permissions, int requestCode) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        @Override
        @SuppressLint("NewApi")
        public void onAllow() {
            Activity target = activityRef.get();
            if (target == null) return;
            target.requestPermissions(permissions, requestCode);
        }

        @Override
        public void onDeny() {
        }
    }

    /**
     * Not cancelable, so back presses and outside taps cannot close it; it closes through Allow or
     * Deny.
     */
    private void showRationaleDialog(@StringRes final int messageResId, final RationaleCallback callback) {
        new AlertDialog.Builder(activity)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {

                        callback.onAllow();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        callback.onDeny();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    private void openAppSettings(final Activity activity, String message) {
        // OK opens this package's system app-details screen, where the user can grant the
        // permissions by hand. The dialog text comes from the never-ask-again string resource.
        showDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Log.d("BMPermissionsDispatcher", "getPackageName(): " + activity.getPackageName());
                i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(i);
            }
        });
    }

    private void showDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.permission__never_askagain))
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
