/*
 * Wraps a Baidu banner view as an ad adapter that loads on request and reports the result to a
 * listener given at init. init builds a new banner view whose callbacks check that the listener
 * they captured is still the current one before reporting, so a later init silences callbacks from
 * an earlier view. load arms a timeout on the shared handler and starts the view loading. The
 * banner's success or error callback cancels that timeout, and errorReported makes the listener
 * hear at most one error per init. The loaded view is handed out through getView.
 */
package com.branefen.core;

import android.os.Handler;
import android.view.View;

import com.duapps.ad.banner.BaiduBannerView;
import com.duapps.ad.banner.BannerListener;
import com.elradex.baseutil.base.util.LogUtils;

import java.util.Locale;

public class BaiduBannerAd implements AdNetworkAdapter.Ad2, AdNetworkAdapter.AdInfo {
    private static final String TAG = "BaiduBannerAd";
    private AdRequest2 adInfo;
    boolean loadFailed = false;
    private Handler handler = new Handler();
    private boolean errorReported = false;
    /**
     * Stays empty until the banner reports an error, then holds "5_" followed by the SDK message.
     */
    private String errorCode = "";
    private BaiduBannerView bannerView;
    private boolean loading = false;
    private AdNetworkAdapter.AdListener2 listener;

    public BaiduBannerAd(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 adListener) {
        init(adInfo, adListener);
    }

    @Override
    public AdRequest2 getAdInfo() {
        return adInfo;
    }

    @Override
    public AdNetworkAdapter.AdInfo getViewProvider() {
        // Returns this object as the view provider, so callers reach the banner through getView.
        return this;
    }

    @Override
    public void show(boolean playAfterRewarded) {
    }

    @Override
    public String getType() {
        return "banner";
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isCacheValid() {
        return true;
    }

    @Override
    public boolean load() {
        loading = true;
        // Drops any pending timeout from an earlier load, so only one timer is live per load call.
        handler.removeCallbacksAndMessages(null);
        // If neither callback arrives in time, this marks the load failed and reports "load
        // timeout", unless an error was already reported.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "load timeout" + String.format(Locale.getDefault(), "(tapId : %s, id : %s, isCallError : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId(), errorReported));
                loading = false;
                loadFailed = true;
                if (listener != null && !errorReported) {
                    errorReported = true;
                    listener.onError(BaiduBannerAd.this, "load timeout");
                }
            }
        }, AdConstants.Timeouts.loadTimeoutMs);
        LogUtils.d("baidu banner start load time : " + System.currentTimeMillis());
        bannerView.load();
        LogUtils.d("baidu banner end load time : " + System.currentTimeMillis());
        return true;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isRewarded() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isLoadedFromCache() {
        return false;
    }

    @Override
    public boolean hasFailed() {
        return loadFailed;
    }

    @Override
    public void init(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        this.adInfo = adInfo;
        this.listener = listener;
        this.errorCode = "";
        this.loadFailed = false;
        errorReported = false;
        loading = false;
        // The ad unit id must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException and no view is built.
        final int id = Integer.valueOf(adInfo.getAdUnitId());
        BaiduInitializer.initForAd(adInfo);
        bannerView = new BaiduBannerView(MediationManager.getContext(), id, 1, new BannerListener() {
            @Override
            public void onError(String msg) {
                loading = false;
                AdSlot adSlot = AdManager.getInstance().getAdSlot(BaiduBannerAd.this.adInfo.getTapId());
                if (BaiduBannerAd.this.listener == listener) {
                    LogUtils.i(TAG, this + (adSlot == null ? "" : "[index : " + adSlot.getIndex() + "]") + "onError (tapId : " + BaiduBannerAd.this.adInfo.getTapId() + ", id : " + BaiduBannerAd.this.adInfo.getAdUnitId() + "): " + msg);
                }
                // Callbacks from a view built under an earlier init carry an older listener and
                // stop here after clearing loading, without touching the error state or the
                // timeout.
                if (BaiduBannerAd.this.listener != listener) {
                    return;
                }
                errorCode = "5_" + msg;
                BaiduBannerAd.this.loadFailed = true;
                handler.removeCallbacksAndMessages(null);
                if (listener != null && !errorReported) {
                    errorReported = true;
                    listener.onError(BaiduBannerAd.this, msg);
                }
            }

            @Override
            public void onAdLoaded() {
                loading = false;
                AdSlot adSlot = AdManager.getInstance().getAdSlot(BaiduBannerAd.this.adInfo.getTapId());
                if (BaiduBannerAd.this.listener == listener) {
                    LogUtils.i(TAG, (adSlot == null ? "" : "[index : " + adSlot.getIndex() + "]") + "onAdLoaded" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId()));
                }
                // Unlike onError, this path clears loadFailed and the pending timeout before the
                // listener check, so success on a stale view still changes them.
                BaiduBannerAd.this.loadFailed = false;
                handler.removeCallbacksAndMessages(null);
                if (listener != null && BaiduBannerAd.this.listener == listener) {
                    listener.onAdLoaded(BaiduBannerAd.this);
                }
            }
        });
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public Object getAdObject() {
        return null;
    }

    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {

    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void destroy() {
        // Cancels the timeout first so it cannot fire onError after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (bannerView != null) {
            bannerView.onDestroy();
        }
    }
}
