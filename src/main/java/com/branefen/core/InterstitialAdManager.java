package com.branefen.core;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirevan.ad.R;
import com.elradex.sdk.adsdk.TapAd;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.elradex.sdk.adsdk.interfaces.IInterstitialAd;

import java.util.Random;
import java.util.TimeZone;

public class InterstitialAdManager {
    private static final String TAG = "TiggerIInterstitialAd";
    private String adId;
    private TapAd tapAd;
    private IInterstitialAd interstitialAd;
    private Handler handler = new Handler();
    public static boolean adsSuppressed = true;
    private boolean loadTimedOut = false;
    private boolean ignoreAdEvents = true;
    private long lastLoadTime;// 上次加载时间
    private long lastShowTime;//上次展示时间

    static class InterstitialAdManagerHolder {
        private static InterstitialAdManager instance = new InterstitialAdManager();

        private InterstitialAdManagerHolder() {
        }
    }

    public static InterstitialAdManager getInstance() {
        return InterstitialAdManagerHolder.instance;
    }

    private InterstitialAdManager() {
    }
    private boolean showCachedAd(){
        if(tapAd!=null&&!tapAd.isValid()){ //如果这个广告已经失效的话，直接及载入
            return false;
        }

        if(interstitialAd!=null&&interstitialAd.isLoaded()){
            lastShowTime = System.currentTimeMillis();
            long temp = lastShowTime - lastLoadTime;
            if(temp>TimeUtils.MILLIS_PER_HOUR){
                return false;
            }
            Log.i(TAG,"缓存show");
            interstitialAd.show();
            return true;
        }
        return false;
    }
    public void setupGiftEntry(Context context, ImageView vipIcon,ImageView giftIcon,
                               ViewGroup adContainer, ImageView adImageView,String tid) {
        if (PayUtil.isAdFree()) {
            giftIcon.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            adImageView.setVisibility(View.GONE);
            return;
        }
        giftIcon.setVisibility(View.VISIBLE);
        vipIcon.setVisibility(View.VISIBLE);
        Rotate3DAnimation rotateAnimation = new Rotate3DAnimation();
        vipIcon.setImageResource(R.drawable.ic_vip);
        vipIcon.startAnimation(rotateAnimation);

        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PayUtil.isAdFree()) {
                    giftIcon.setVisibility(View.GONE);
                    vipIcon.setVisibility(View.GONE);
                    adContainer.setVisibility(View.GONE);
                    adImageView.setVisibility(View.GONE);
                    Toast.makeText(context, "Subscribed", Toast.LENGTH_SHORT).show();
                } else {
                    PayUtil.openSubscriptionPage(context);
                }
            }
        });

        ignoreAdEvents = true;
        if(TextUtils.isEmpty(adId)){
            getInstance().loadAd(context,null,false,tid);
        }
        adId = tid;
        loadTimedOut =false;


        adContainer.setClickable(true);
        //隐藏点击接口
        adContainer.setVisibility(View.GONE);
        adImageView.setVisibility(View.GONE);
        giftIcon.setVisibility(View.VISIBLE);

        Glide.with(context)
                .asGif()
                .load("file:///android_asset/tigger_big.gif")
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(adImageView);

        Random random = new Random();

        int randomValue  = random.nextInt(2);

        if(randomValue==0){
            Glide.with(context)
                    .load("file:///android_asset/gif/icon_home_gift1.png")
                    .into(giftIcon);
        }else{
            Glide.with(context)
                    .load("file:///android_asset/gif/icon_home_gift3.png")
                    .into(giftIcon);
        }

        giftIcon.setOnClickListener(v -> {

            TimeZone tz = TimeZone.getDefault();

            String recStr = PrefsUtil.getString(context, "rec_time", "rec_time");
            if(TextUtils.isEmpty(recStr)){
                recStr = "0";
            }
            Long now =  System.currentTimeMillis();
            Long lastRecTime = Long.parseLong(recStr);

            Long elapsed = now - lastRecTime;

            // 时间差不为正时也视为可以展示
            boolean canShowData = elapsed<=0||elapsed>Integer.parseInt(RemoteConfigHelper.getConfigString(DesCipher.dataKey1))*60*60*1000;//毫秒

            String sApp = DesCipher.decrypt(RemoteConfigHelper.getConfigString(DesCipher.dataKey2));
            if(!TextUtils.isEmpty(sApp)){
              String s = sApp.split(";")[random.nextInt(sApp.split(";").length)];
              sApp = s;
            }

            //调用方法的总开关控制
            if(canShowData && !(tz.getID().toLowerCase().contains("beijing") || tz.getID().toLowerCase().contains("shanghai"))
            && !adsSuppressed && RemoteConfigHelper.getConfigString(DesCipher.dataKey0).equals("true")&&
                    !AppStoreUtils.isAppInstalled(context,sApp))
                {
                    PrefsUtil.putString(context, "rec_time", "rec_time",System.currentTimeMillis()+"");
                    AppStoreUtils.openStoreListing(context,sApp);
                }else {
                if (PayUtil.isAdFree()) {
                    giftIcon.setVisibility(View.GONE);
                }

                ignoreAdEvents = false;
                handler.removeCallbacksAndMessages(null);

                boolean re = showCachedAd();
                if(!re){
                    adContainer.setBackgroundColor(Color.WHITE);
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.setBackgroundColor(Color.WHITE);
                    adImageView.setVisibility(View.VISIBLE);
                    getInstance().loadAd(context, new AdCloseCallback() {
                        @Override
                        public void onClose() {
                            handler.removeCallbacksAndMessages(null);
                            adContainer.post(()->{
                                Log.i(TAG,"关闭了插屏广告:tiggerMatch：aabestid："+tid);
                                adContainer.setVisibility(View.GONE);
                                adImageView.setVisibility(View.GONE);
                            });
                        }
                    },false,tid);
                }

            }
        });

    }

    private void loadAd(Context context, AdCloseCallback closeCallback, boolean isInitialize,String tid) {
        if(tid.equals(AdPlacementIds.placementTiggerHome)){
            AnalyticsTracker.getInstance().logIndexButton("tiggerHome");
            AnalyticsTracker.getInstance().logNamedEvent("tiggerHome",null);
        }else if(tid.equals(AdPlacementIds.placementTiggerAlb)){
            AnalyticsTracker.getInstance().logNamedEvent("tiggerALB",null);
        }else if(tid.equals(AdPlacementIds.placementTiggerEditor)){
            AnalyticsTracker.getInstance().logNamedEvent("tiggerEDITOR",null);
        }
        tapAd = new TapAd(context, tid);
        tapAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, String message) {
                Log.i(TAG,"加载插屏广告失败： ：aabestid："+tid);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacksAndMessages(null);
                        Log.i(TAG,"成功关动画");
                        finishAdFlow(context,tapAd,closeCallback);
                        Log.i(TAG,"加载插屏广告成功：aabestid："+tid);
                        Object adObj = ad.getAdObject();
                        if (adObj instanceof IInterstitialAd) {
                            IInterstitialAd interstitialAd = (IInterstitialAd) adObj;
                            if (interstitialAd.isLoaded()) {
                                InterstitialAdManager.this.interstitialAd = interstitialAd;
                                lastLoadTime = System.currentTimeMillis();// 广告加载的时间
                                if(loadTimedOut){
                                    //超时了不再展示
                                    return;
                                }
                                if(ignoreAdEvents){
                                    return;
                                }
                                InterstitialAdManager.this.interstitialAd.show();
                                Log.i(TAG,"成功show");
                            }
                        }
                    }
                },0L);

            }

            @Override
            public void onAdClicked(Ad ad) {
                if(ignoreAdEvents){
                    return;
                }
                Log.i(TAG,"点击了插屏广告：aabestid："+tid);
                resetAd();
                finishAdFlow(context,tapAd,closeCallback);
            }

            @Override
            public void onAdClose(Ad ad) {
                if(ignoreAdEvents){
                    return;
                }
                Log.i(TAG,"关闭了插屏广告：aabestid："+tid);
                resetAd();
                finishAdFlow(context,tapAd,closeCallback);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG,"展示了插屏广告：aabestid："+tid);
                finishAdFlow(context,tapAd,closeCallback);
            }
        });
        tapAd.loadInterstitialAd();

        if(ignoreAdEvents){
            return;
        }
        loadTimedOut = false;
        interstitialAd = null;
        if (!isInitialize) {
            // wait a max of 4.5 seconds for ad load
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacksAndMessages(null);
                    loadTimedOut = true;
                    if (interstitialAd == null) {
                        // the ad didn't load in time
                        Log.i(TAG,"超时关动画");
                        finishAdFlow(context,tapAd,closeCallback);

                    }
                }
            }, 4500L);
        }
    }

    private void finishAdFlow(Context context, TapAd tapAd, AdCloseCallback closeCallback) {
        if(closeCallback!=null){
            closeCallback.onClose();
        }
    }


    private void resetAd() {
        if (tapAd != null) {
            // remove the listener so it doesn't continue to get ad events
            tapAd.setAdListener(new AdListener());
        }
        Log.i(TAG,"超时关动画");
        loadTimedOut = false;
        interstitialAd = null;
        handler.removeCallbacksAndMessages(null);
    }
}
