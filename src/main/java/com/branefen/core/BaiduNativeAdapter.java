/*
 * Adapts a Baidu native ad to the AdNetworkAdapter.Ad interface. init resets state and builds a
 * DuNativeAd with its callback listener. load arms a 30-second timeout and then starts the SDK
 * load. The callbacks cancel the timeout and forward error, load and click events while the
 * listener captured at init is still current. notified allows one onError per init, and once set
 * it also stops onAdLoaded from being forwarded. The loaded ad is handed out by getNativeData
 * inside a DuNativeAdWrapper, and the show-related methods do nothing or return constants.
 */
package com.branefen.core;

import android.os.Handler;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.elradex.baseutil.base.util.LogUtils;

import java.util.Locale;

public class BaiduNativeAdapter implements AdNetworkAdapter.Ad {
    private static final String TAG = "BaiduNativeAd";
    private AdUnitConfig config;
    private DuNativeAd nativeAd;
    /**
     * Set to "5_<code>_<message>" on an SDK error for the current listener. Only init resets it.
     */
    private String errorMsg = "";
    private boolean loading = false;
    private AdNetworkAdapter.AdListener listener;
    boolean failed = false;
    private Handler handler = new Handler();
    /**
     * Set by whichever reports first, the timeout or an SDK error. Only init clears it.
     */
    private boolean notified = false;
    private long loadedAt;

    public BaiduNativeAdapter(AdUnitConfig config, AdNetworkAdapter.AdListener listener) {
        init(config, listener);
    }

    @Override
    public AdUnitConfig getConfig() {
        return config;
    }

    @Override
    public boolean load() {
        loading = true;
        handler.removeCallbacksAndMessages(null);
        // The timeout is posted before nativeAd.load, so a callback that arrives during load still
        // finds it and cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "load timeout" + String.format(Locale.getDefault(), "(tapId : %s, id : %s, isCallError : %s)", getConfig().getTapId(), getConfig().getPlacementId(), notified));
                failed = true;
                loading = false;
                if (listener != null && !notified) {
                    notified = true;
                    listener.onError(BaiduNativeAdapter.this, "load timeout");
                }
            }
        }, AdConstants.Timeouts.loadTimeoutMs);
        // load does not reset failed or notified. After a timeout or error, another load keeps
        // isValid false and sends no second onError until init runs again.
        nativeAd.load();
        return true;
    }

    @Override
    public boolean isValid() {
        // Validity depends only on the failed flag. Unlike the interstitial, there is no age
        // limit.
        return !failed;
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public boolean hasFailed() {
        return this.failed;
    }

    @Override
    public void init(AdUnitConfig config, final AdNetworkAdapter.AdListener listener) {
        loadedAt = 0;
        this.config  = config;
        this.listener = listener;
        this.errorMsg = "";
        this.failed = false;
        this.notified = false;
        // A non-numeric placement id throws NumberFormatException here, and the constructor passes
        // that on.
        Integer placementId = Integer.valueOf(config.getPlacementId());
        BaiduInitializer.initForAd(config);
        this.nativeAd = new DuNativeAd(MediationManager.getContext(), placementId);
        this.nativeAd.setMobulaAdListener(new DuAdListener() {

            @Override
            public void onError(DuNativeAd ad, AdError error) {
                // loading is cleared even for a stale listener, before the listener check below.
                loading = false;
                final AdSlot slot = AdManager.getInstance().getAdSlot(BaiduNativeAdapter.this.config.getTapId());
                if (BaiduNativeAdapter.this.listener == listener) {
                    LogUtils.i(TAG,
                            this + (slot == null ? "" : "[index : " + slot.getIndex() + "]") + "onError (tapId : " + BaiduNativeAdapter.this.config.getTapId() + ", id : " + BaiduNativeAdapter.this.config.getPlacementId() + "): " + error.getErrorMessage());
                }
                // For a stale listener nothing else changes: errorMsg, failed and the timeout stay
                // as they are.
                if (BaiduNativeAdapter.this.listener != listener) {
                    return;
                }
                errorMsg = "5" + "_" + error.getErrorCode() + "_" + error.getErrorMessage();
                failed = true;
                handler.removeCallbacksAndMessages(null);
                // This error is forwarded only while the listener is still the current one.
                if (listener != null && !notified) {
                    notified = true;
                    listener.onError(BaiduNativeAdapter.this, error.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(DuNativeAd duNativeAd) {
                loading = false;
                loadedAt = System.currentTimeMillis();
                // The held ad is replaced by the instance the SDK passes back, and getNativeData
                // wraps that one.
                nativeAd = duNativeAd;
                final AdSlot slot = AdManager.getInstance().getAdSlot(BaiduNativeAdapter.this.config.getTapId());
                // The log label is left out when no slot exists. Tap ids containing "default" show
                // the tap id instead of the slot index. This log line runs even for a stale
                // listener.
                LogUtils.i(TAG,
                        (slot == null ? "" : "[index : " + (BaiduNativeAdapter.this.config.getTapId().contains("default") ? BaiduNativeAdapter.this.config.getTapId() : slot.getIndex()) + "]")
                        + "onAdLoaded" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getConfig().getTapId(), getConfig().getPlacementId()));
                handler.removeCallbacksAndMessages(null);
                // If the timeout already fired and set notified, a late successful load is not
                // forwarded. For example, an ad arriving after 31 seconds leaves the listener
                // holding only the earlier "load timeout" error.
                if (listener != null && !notified && BaiduNativeAdapter.this.listener == listener) {
                    listener.onAdLoaded(BaiduNativeAdapter.this);
                }
            }

            @Override
            public void onClick(DuNativeAd duNativeAd) {
                LogUtils.i(TAG, "onAdClicked" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getConfig().getTapId(), getConfig().getPlacementId()));
                if (listener != null && BaiduNativeAdapter.this.listener == listener) {
                    listener.onAdClicked(BaiduNativeAdapter.this);
                }
            }

        });
    }

    @Override
    public String getErrorMsg() {
        return this.errorMsg;
    }

    @Override
    public Object getNativeData() {
        // Each call builds a new wrapper around the ad currently held.
        return new DuNativeAdWrapper(this.nativeAd);
    }

    @Override
    public void show(boolean isForeground) {
    }

    @Override
    public String getAdType() {
        return AdConstants.AdFormat.nativeAd;
    }

    @Override
    public void setSilent(boolean silent) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isRewardVideo() {
        return false;
    }

    @Override
    public boolean isPresented() {
        return false;
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public AdNetworkAdapter.AdInfo getAdInfo() {
        return null;
    }
}
