/*
 * Combined photo and video capture screen on TemplateKiraPicVideoActivity. It tells the template
 * which preview, share, setting, home and camera screens to use, and tags share intents as coming
 * from the camera. An interstitial ad is put in front of saving a captured photo and of leaving to
 * home. The ad callbacks raise saveAdShown or backAdShown, onResume then runs the template's real
 * step, and an ad error runs it immediately. On the first share entry per instance it also keeps a
 * counter in preferences that spaces out the rating prompt.
 */
package com.mirino.collagemaker.activity.kira;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.branefen.core.AppUtils;
import com.branefen.core.BackInterstitialAd;
import com.branefen.core.PrefsUtil;
import com.branefen.core.RateHelper;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.hometask.HomeActivity;

import java.util.HashMap;

import org.syneno.libkiracamera.activity.TemplateKiraPicVideoActivity;

public class StarLighPicVideoActivity extends TemplateKiraPicVideoActivity {

    /**
     * True until onShareEntered has run once, so the counter is updated at most once per activity
     * instance.
     */
    private boolean shareNumChecked = true;
    public static StarLighPicVideoActivity instance;
    boolean saveAdShown = false;
    boolean backAdShown = false;
    /**
     * Bitmap kept between saveCapturedPhoto and onResume, since the deferred save needs it after
     * the ad.
     */
    Bitmap pendingBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveAdShown = false;
        backAdShown = false;
        instance = this;
         // Preloads the interstitial that saveCapturedPhoto and the exit dialog show later.
         BackInterstitialAd.getInstance().loadInterstitialAd(this, "6_245");

    }

    @Override
    public Class getPreviewActivityClass() {
        return KiraPreviewActivity.class;
    }

    @Override
    public String getOriginalImageName() {
        return super.getOriginalImageName();
    }

    @Override
    public Class getVideoPreviewActivityClass() {
        return KiraVideoPreviewActivity.class;
    }
    @Override
    public Class getShareActivityClass() { return ShareActivity.class; }

    @Override
    public void prepareShareIntent(Intent shareIntent) {
        super.prepareShareIntent(shareIntent);
        shareIntent.putExtra("SHARE_FROM", "SHARE_CAMERA");
    }
    // 广告展示或关闭后回到界面时，继续执行被广告打断的保存或返回操作
    @Override
    protected void onResume() {
        super.onResume();
        // The save flag wins when both are set; the pending bitmap is handed to the template's
        // save.
        if (saveAdShown) {
            saveAdShown = false;
            StarLighPicVideoActivity.super.saveCapturedPhoto(pendingBitmap);
        } else if(backAdShown) {
            backAdShown = false;
            StarLighPicVideoActivity.super.exitToHome();
        }
    }
    @Override
    public void saveCapturedPhoto(Bitmap bitmap) {
        pendingBitmap = bitmap;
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
                StarLighPicVideoActivity.super.saveCapturedPhoto(bitmap);
            }
        });
    }



    @Override
    public Class getVideoShareActivityClass() {
        return VideoShareActivity.class;
    }

    @Override
    public Class getSettingActivityClass() {
        return KiraCamSettingActivity.class;
    }

    @Override
    protected Class getHomeActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public Class getCameraActivityClass() {
        return KiraCameraActivity.class;
    }

    // 第一次进入时记录次数，第二次进入时延迟弹出评分
    @Override
    public void onShareEntered() {
        super.onShareEntered();

        if (shareNumChecked) {
            String count = PrefsUtil.getString(this, "star_light", "star_light_share_into_num");
            // Counter walk: missing or 0 becomes 1, and 1 schedules the rate prompt after 1000 ms
            // and becomes 0. 100 and any other value are left alone. So with a fresh store the
            // prompt appears on every second instance that reaches share. A stored value that is
            // not an integer makes parseInt throw.
            if (count == null || (Integer.parseInt(count) == 0)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("star_light_share_into_num", String.valueOf(1));
                PrefsUtil.putStrings(this, "star_light", map);
            } else {
                if (Integer.parseInt(count) == 100) {

                } else if (Integer.parseInt(count) == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the task runs because the activity may be closing by
                            // the time the 1000 ms delay ends.
                            if (!isFinishing()) new RateHelper().showRate(StarLighPicVideoActivity.this);
                        }
                    }, 1000);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("star_light_share_into_num", String.valueOf(0));
                    PrefsUtil.putStrings(this, "star_light", map);
                }
            }
            shareNumChecked = false;
        }

    }
    @Override
    public void exitToHome() {
        showExitDialog();
    }

    private void showExitDialog(){
        AppUtils.showExitConfirmWithListener(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only which == 1 shows the ad; other values leave the screen as it is.
                if(which == 1){
                    BackInterstitialAd.getInstance().showInterstitialAd(new AdListener() {
                        @Override
                        public void onError(Ad ad, String error) {
                            super.onError(ad, error);
                            backAdShown = false;
                            StarLighPicVideoActivity.super.exitToHome();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            super.onLoggingImpression(ad);
                            backAdShown = true;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * super is not called, so the click and filter logging hooks do nothing in this activity.
     */
    @Override
    public void logClickEvent(String buttonName) {
    }

    @Override
    public void logFilterEvent(String filterName) {
    }
}
