/*
 * Hosts the single-photo editor and, on save, shows an interstitial, writes the bitmap to the
 * pictures folder and opens ShareActivity with the saved path. Three fields carry the shared
 * state: shareUri holds the saved path, adShown marks that an ad began and a share is pending, and
 * resumed tracks whether the screen is in front. The ad callbacks in saveWithAd start the save,
 * and the share screen then opens from onSaved or onResume, whichever comes second. The back
 * action goes through closeActivity and an exit dialog, which may show the same interstitial
 * before finishing.
 */
package com.mirino.collagemaker.activity;

import android.support.design.widget.Snackbar;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.extension.sight.init.Business;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.collagemaker.R;
import com.melralin.snappic.activity.SnapPicMain2Activity;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.AppUtils;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.ImageSaver;
import com.branefen.core.MediaDirectory;
import com.branefen.core.SaveCallback;
import com.branefen.core.InterstitialAdManager;

public class SingleActivity extends SnapPicMain2Activity {

    /**
     * Path of the latest finished save, or null while a save is pending; openShareScreen only acts
     * when it is non-empty.
     */
    String shareUri;
    boolean adShown = false;
    /**
     * True between onResume and onPause, so onSaved can tell whether the screen is back in front
     * after the ad.
     */
    private boolean resumed = false;
    private static final String TAG2 = "SingleActivity";

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Business.onResume(this);
        // adShown is set by the ad callbacks in saveWithAd. Returning here after the ad opens the
        // share screen through openShareScreen, which clears the flag once it shares, so this runs once per ad.
        if (adShown) {
            openShareScreen();
            Log.d(TAG2, "onResume: startAAAA");
        }
        Log.d(TAG2, "onResume: onresume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        Business.onPause(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts each creation with no pending ad-driven share.
        adShown = false;
        initGiftEntry();
        // Preloads the interstitial so that saveWithAd and showExitDialog can show it later.
        BackInterstitialAd.getInstance().loadInterstitialAd(this, "6_238");

    }

    private void initGiftEntry() {
        ImageView iv_tigger_top = (ImageView) findViewById(R.id.iv_tigger_top);
        FrameLayout iv_tigger_match = (FrameLayout) findViewById(R.id.iv_tigger_match);
        ImageView iv_tigger = (ImageView) findViewById(R.id.iv_tigger);
        ImageView iv_subs = (ImageView) findViewById(R.id.iv_subs);
        InterstitialAdManager.getInstance().setupGiftEntry(this, iv_subs, iv_tigger_top, iv_tigger_match, iv_tigger, "6_235");
    }

    @Override
    public void onResultSaved(Bitmap bitmap) {
        super.onResultSaved(currentBitmap);
        saveWithAd(bitmap);
    }

    private void saveWithAd(final Bitmap bitmap) {
        // Cleared first so openShareScreen cannot reuse an earlier save's path before this save
        // completes.
        shareUri = null;
        AnalyticsTracker.getInstance().logEvent("app_single_save");
        // Only the impression and error callbacks start a save; onAdClose just marks the ad as
        // seen. Trace: impression sets adShown and saves without sharing; if the save ends while
        // the ad covers the screen, resumed is false, so onResume shares; if it ends after return,
        // onSaved shares.
        BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {

            @Override
            public void onAdClose(Ad ad) {
                super.onAdClose(ad);
                adShown = true;
                Log.d(TAG2, "onAdClose: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
                adShown = true;
                saveBitmap(bitmap, false);
                Log.d(TAG2, "onLoggingImpression: ");
            }

            @Override
            public void onError(Ad ad, String error) {
                super.onError(ad, error);
                // Without an ad, adShown stays false, so onResume will not share and the save
                // shares by itself.
                adShown = false;
                saveBitmap(bitmap, true);
                Log.d(TAG2, "onError: ");
            }


        });
    }

    /**
     * The share screen opens only once shareUri holds a saved path, and then adShown is cleared so
     * the next onResume does not repeat this; if the save has not finished, the save shares.
     */
    private void openShareScreen() {
        if (!TextUtils.isEmpty(shareUri)) {
            adShown = false;
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("share_uri", shareUri);
            intent.putExtra("SHARE_FROM", "SHARE_SINGLE");
            startActivity(intent);
            Log.d(TAG2, "startAAAA: save");
        }
        Log.d(TAG2, "startAAAA: not_save");


    }

    /**
     * Saves the bitmap to the pictures folder and optionally opens the share screen afterwards.
     */
    public void saveBitmap(final Bitmap bitmap, final boolean shareAfterSave) {
        // Returns before showing progress when there is no window or decor view; the error path
        // needs the decor view for its snackbar.
        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }

        showProgress();
        // Saved as PNG under the app-name folder in the pictures directory; both callbacks hide
        // the progress that showProgress opened.
        ImageSaver.saveBitmap(getWindow().getContext(), bitmap, MediaDirectory.PICTURESAPPDIR, getResources().getString(R.string.app_name), Bitmap.CompressFormat.PNG,
                new SaveCallback() {


                    @Override
                    public void onSaved(String path, Uri uri) {
                        hideProgress();
                        Log.d(TAG2, "onSaveDone: onSuccerss");
                        // Keeps the path so openShareScreen can pass it as "share_uri".
                        shareUri = path;
                        // The no-ad path shares here; the ad path shares from onResume, or here
                        // when the save ends after this screen came back.
                        if (shareAfterSave || (adShown && resumed)) {
                            openShareScreen();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        hideProgress();
                        AppUtils.showSnackbarRes(getWindow().getDecorView(), R.string.photoSaveFail, Snackbar.LENGTH_SHORT);
                    }
                });
    }

    private void showExitDialog() {
        AnalyticsTracker.getInstance().logEvent("app_single_back");
        AppUtils.showExitConfirmWithListener(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the button value 1 shows the ad and leaves; any other value closes the
                // dialog and keeps the editor open.
                if (which == 1) {
                    // Every ad outcome ends the screen; the isFinishing check keeps a later
                    // callback, such as close after impression, from calling finish twice.
                    BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
                        @Override
                        public void onError(Ad ad, String error) {
                            super.onError(ad, error);
                            if (!isFinishing()) {
                                finish();
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            super.onLoggingImpression(ad);
                            if (!isFinishing()) {
                                finish();
                            }
                        }

                        @Override
                        public void onAdClose(Ad ad) {
                            super.onAdClose(ad);
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void closeActivity() {
        // The exit dialog appears only while the iv_tigger_match view is not visible; otherwise
        // this back action does nothing here.
        if (!(findViewById(R.id.iv_tigger_match).getVisibility() == View.VISIBLE)) {
            showExitDialog();
        }
    }

    @Override
    protected void onInitComplete() {
        super.onInitComplete();
        // The two extras are checked separately, so both bars can be scheduled; each Handler posts
        // to the calling thread's looper and runs 800 ms after init.
        if (getIntent().getBooleanExtra("EXTRA_FILTER", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFilterBar();
                }
            }, 800);
        }
        if (getIntent().getBooleanExtra("EXTRA_BODYSHAP", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSlimBodyBar();
                    // Scrolls the bottom bar to its last entry once the slim-body bar is shown.
                    bottomBar.scrollToLast();
                }
            }, 800);
        }
    }
}
