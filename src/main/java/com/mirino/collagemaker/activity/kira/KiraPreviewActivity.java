/*
 * Photo preview screen shown after capture, on TemplateKiraPreviewActivity. Saving and leaving are
 * both gated by an interstitial ad that onCreate preloads. saveAndShare and the exit dialog show
 * the ad, and its impression or close callback sets saveAdShown or backAdShown. onResume, reached
 * when the ad's screen goes away, then runs the template's real save or back step. If the ad
 * fails, the error callback runs that step at once instead. A result code of 273 from a child
 * screen sends the user back to HomeActivity.
 */
package com.mirino.collagemaker.activity.kira;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branefen.core.AppUtils;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.BackInterstitialAd;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.hometask.HomeActivity;

import org.syneno.libkiracamera.activity.TemplateKiraPreviewActivity;

/**
 * 拍照后的预览界面
 */
public class KiraPreviewActivity extends TemplateKiraPreviewActivity {
    /**
     * Most recently created preview; set in onCreate and reset to null by onDestroy of any
     * instance.
     */
    public static KiraPreviewActivity instance;
    private boolean autoStart = true;
    private Dialog dialog;
    boolean saveAdShown = false;
    boolean backAdShown = false;
    @Override
    public Class getHomeActivityClass() {
        return KiraCameraActivity.class;
    }

    @Override
    public Class getFallbackClass() { return HomeActivity.class; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveAdShown = false;
        backAdShown = false;
        instance = KiraPreviewActivity.this;

        // Loads the interstitial early so the later show calls in saveAndShare and initViews can
        // use it.
        BackInterstitialAd.getInstance().loadInterstitialAd(this, "6_245");
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onSaveStarted() {
        super.onSaveStarted();
        // Both loading views are shown when a save starts and hidden again in onSaveFinished.
        findViewById(R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
        findViewById(R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveFinished() {
        super.onSaveFinished();
        findViewById(R.id.ly_saveBtloadingview).setVisibility(View.GONE);
        findViewById(R.id.saveBtLoadingview).setVisibility(View.GONE);
    }


    @Override
    public Class getShareActivityClass() {
        return ShareActivity.class;
    }

    // 广告展示或关闭后回到界面时，继续执行被广告打断的保存或返回操作
    @Override
    protected void onResume() {
        super.onResume();
        // Save is checked first, so if both flags were set only the save runs on this resume and
        // the back flag waits for the next one.
        if (saveAdShown) {
            saveAdShown = false;
            KiraPreviewActivity.super.saveAndShare();
        } else if(backAdShown) {
            KiraPreviewActivity.super.goBack();
            backAdShown = false;
        }
    }

    @Override
    public void saveAndShare() {
        AnalyticsTracker.getInstance().logEvent("app_camera_save");
        // The template's save is not called here; it runs from onResume after the ad, or from
        // onError if no ad can be shown.
        BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
            @Override
            public void onAdClose(Ad ad) {
                super.onAdClose(ad);
                saveAdShown = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
                saveAdShown = true;
            }

            @Override
            public void onError(Ad ad, String error) {
                super.onError(ad, error);
                saveAdShown = false;
                KiraPreviewActivity.super.saveAndShare();
            }
        });
    }

    @Override
    public void onPreparePreview() {
        super.onPreparePreview();
    }

    @Override
    public void onImageSaved(String value) {
        AnalyticsTracker.getInstance().logCameraButton("camera_btn", value);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 273 is handled, the same value as 0x111 that VideoShareActivity declares
        // as RESULT_CODE_HOME. This preview finishes and HomeActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP and backhome=true; other codes get only the template's handling.
        switch (resultCode) {
            case 273:{
                finish();
                Intent intent = new Intent();
                intent.setClass(KiraPreviewActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("backhome",true);
                startActivity(intent);
            }
            break;
        }

    }

    @Override
    public void goBack() {
        initViews();
        AnalyticsTracker.getInstance().logEvent("app_camera_back");
    }

    public void initViews(){
        AppUtils.showExitConfirmWithListener(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only which == 1 starts the ad path; any other value does nothing here.
                if(which == 1){
                    BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
                        @Override
                        public void onLoggingImpression(Ad ad) {
                            super.onLoggingImpression(ad);
                            backAdShown = true;
                        }

                        @Override
                        public void onError(Ad ad, String error) {
                            super.onError(ad, error);
                            backAdShown = false;
                            KiraPreviewActivity.super.goBack();
                        }

                        @Override
                        public void onAdClose(Ad ad) {
                            super.onAdClose(ad);
                            backAdShown = true;
                        }
                    });
            
                }
            }
        });
    }
    
}
