/*
 * Collage editing screen: it reads the chosen image URIs and style from the launching intent,
 * builds a MainTopBar around them, and slides that bar out of view or back when an observed value
 * arrives. Saving goes through an interstitial ad whose callbacks choose between saving and
 * sharing at once, saving and sharing later, or only flagging a pending share. The flag, the saved
 * path and the resumed state together open ShareActivity once the file exists and the screen is in
 * front. Back presses open an exit confirmation that closes the screen once a back interstitial
 * errors, shows or closes.
 */
package com.mirino.collagemaker.activity;

import android.support.design.widget.Snackbar;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.extension.sight.init.Business;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.widget.MainTopBar;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.AppUtils;
import com.branefen.core.ViewAnimator;
import com.branefen.core.FontHelper;
import com.branefen.core.MediaDirectory;
import com.branefen.core.SaveCallback;
import com.branefen.core.ImageSaver;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.photoart.lib.activity.BMFragmentActivityTemplate;

public class MainActivity extends BMFragmentActivityTemplate implements MainTopBar.OnTopBarListener, Observer {

    private FrameLayout topBarContainer;
    private MainTopBar topBar;
    private ArrayList<String> uris;
    private String collageStyle;
    /**
     * Path of the last saved collage; set by the save callback and reset to null once
     * ShareActivity has been launched for it.
     */
    private String sharePath;
    /**
     * Marks a save that should be followed by sharing; it is checked on resume and when the save
     * finishes, and cleared only when the share actually starts.
     */
    boolean pendingShare=false;
    /**
     * True between onResume and onPause, so the save callback opens ShareActivity only while this
     * screen is in front.
     */
    private boolean resumed=false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed=true;
        Business.onResume(this);
        // Covers a save that finished while the screen was paused, for example behind the ad; the
        // share then starts on return.
        if (pendingShare) {
            shareSavedCollage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed=false;
        Business.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pendingShare=false;
        Intent intent = getIntent();
        // Both extras are read before initTopBar, which passes them to the top bar.
        collageStyle = intent.getStringExtra("collage_style");
        uris = intent.getStringArrayListExtra("uris");
        initTopBar();
        FontHelper.initFonts(this);
    }

    private void initTopBar() {

        topBarContainer = (FrameLayout) findViewById(R.id.main_top);
        topBar = new MainTopBar(this)
                .setParentId(R.id.main)
                .setUris(uris)
                .setActivity(this)
                .setListener(this);
        topBar.setMode(collageStyle);
        topBarContainer.addView(topBar);


        ImageView giftIcon = findViewById(R.id.iv_tigger_top);
        FrameLayout adContainer = findViewById(R.id.iv_tigger_match);
        ImageView adImageView = findViewById(R.id.iv_tigger);
        ImageView vipIcon = findViewById(R.id.iv_subs);
        // The four views and the placement string go to the gift entry manager together; the photo
        // picker sets up the same views the same way.
        InterstitialAdManager.getInstance().setupGiftEntry(this, vipIcon, giftIcon, adContainer, adImageView, "6_235");
        // Loaded here so the back interstitial can be ready when saving or exiting asks to show
        // it.
        BackInterstitialAd.getInstance().loadInterstitialAd(this, "6_236");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the ad container is visible, every key, back included, is consumed and nothing
        // else happens.
        if (findViewById(R.id.iv_tigger_match).getVisibility() == View.VISIBLE) {
            return true;
        }
        // Back never reaches the default handling; it goes through onBackRequested to the exit
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the top bar before the base class tears down the activity.
        if (topBar != null) {
            topBar.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The top bar sees results first, so it handles requests it started itself.
        topBar.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void update(Observable o, Object arg) {

        // The argument is unboxed as an Integer, so a null or non-Integer value throws. Value 8
        // slides the container up by its own height; any other value returns it to zero offset.
        // Both use the shared animation duration.
        if ((Integer) arg == 8) {
            //到了需要隐藏toolbar的时候了
            topBarContainer.animate()
                    .translationY(-topBarContainer.getHeight())
                    .setDuration(ViewAnimator.ANIMATION_DURATION).start();
        } else {
            topBarContainer.animate().translationY(0).setDuration(ViewAnimator.ANIMATION_DURATION).start();
        }
    }

    @Override
    public void onBackRequested() {
        showExitDialog();
    }

    private void showExitDialog() {
        // Logs the back event every time the dialog is requested, whether or not the user
        // confirms.
        AnalyticsTracker.getInstance().logEvent("app_collage_back");
        AppUtils.showExitConfirmWithListener(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a choice delivered as 1 leads to the ad and closing; any other choice
                // leaves the screen open.
                if (which == 1) {
                    BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
                        @Override
                        public void onError(Ad ad, String adError) {
                            // All three callbacks close the screen; the isFinishing check keeps a
                            // second callback, such as close after impression, from finishing
                            // again.
                            super.onError(ad, adError);
                            if (!MainActivity.this.isFinishing()) {
                                MainActivity.this.finish();
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            super.onLoggingImpression(ad);
                            if (!MainActivity.this.isFinishing()) {
                                MainActivity.this.finish();
                            }
                        }

                        @Override
                        public void onAdClose(Ad ad) {
                            super.onAdClose(ad);
                            if (!MainActivity.this.isFinishing()) {
                                MainActivity.this.finish();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onSaveRequested(Bitmap result, View maker) {
        // Outcomes by callback: impression sets the pending flag and saves without sharing
        // directly, so sharing waits for the save and a resumed screen. Error clears the flag and
        // saves with immediate sharing. Close only sets the flag and starts no save.
        AnalyticsTracker.getInstance().logEvent("app_collage_save");
        BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
            @Override
            public void onAdClose(Ad ad) {
                super.onAdClose(ad);
                pendingShare=true;

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
                pendingShare=true;
                saveCollage(result,maker,false);
            }

            @Override
            public void onError(Ad ad, String s) {
                super.onError(ad, s);
                pendingShare=false;
                saveCollage(result,maker,true);
            }
        });

    }
    private void shareSavedCollage() {
        // The flag is cleared on launch so later resumes do nothing. sharePath is cleared after
        // launch, so one save is shared at most once. If the save has not finished yet, sharePath
        // is still null, the flag stays set and the share happens when the save finishes.
        if (!TextUtils.isEmpty(sharePath)) {
            pendingShare=false;
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("share_uri", sharePath);
            intent.putExtra("SHARE_FROM", "SHARE_COLLAGE");
            startActivity(intent);
            sharePath=null;
        }

    }

    private void saveCollage(Bitmap result, View maker,boolean share) {
        // Returns before showing progress when there is no window or decor view, since the error
        // path needs the decor view for its snackbar.
        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }
        showProgressDialog();
        // Saved as PNG under the app pictures directory, with the app name passed along; the
        // progress dialog is dismissed in both callbacks.
        ImageSaver.saveBitmap(this, result, MediaDirectory.PICTURESAPPDIR, getResources().getString(R.string.app_name), Bitmap.CompressFormat.PNG, new SaveCallback() {
            @Override
            public void onSaved(String path, Uri uri) {
                dismissProgressDialog();
                sharePath=path;
              // Trace: after an ad impression, share is false and pendingShare is true, so sharing
              // starts now only if the screen is resumed. Otherwise onResume starts it, because
              // sharePath is now set.
              if(share || (pendingShare && resumed)) {
                  shareSavedCollage();
              }
            }

            @Override
            public void onError(Exception e) {
                dismissProgressDialog();
                // On failure sharePath stays null, so a pending share flag does nothing until a
                // later save succeeds.
                AppUtils.showSnackbarRes(getWindow().getDecorView(), R.string.photoSaveFail, Snackbar.LENGTH_SHORT);
            }
        });
    }
}
