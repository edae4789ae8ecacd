/*
 * Replacement for org.photoart.lib.activity.BMFragmentActivityTemplate: the support FragmentActivity
 * that the app's screens extend. It gives them one modal progress indicator, shown and hidden under
 * the three names the screens use (progress, process, loading).
 */
package org.photoart.lib.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class BMFragmentActivityTemplate extends FragmentActivity {

    private Dialog progress;

    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (progress == null) {
                    progress = createProgress();
                }
                if (!progress.isShowing()) {
                    progress.show();
                }
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    public void showProcessDialog() {
        showProgressDialog();
    }

    public void dismissProcessDialog() {
        dismissProgressDialog();
    }

    public void showLoading() {
        showProgressDialog();
    }

    public void showExitDialogLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    /** A modal, non-cancelable spinner over a transparent window. */
    private Dialog createProgress() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout frame = new FrameLayout(this);
        ProgressBar bar = new ProgressBar(this);
        frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(frame);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
        super.onDestroy();
    }
}
