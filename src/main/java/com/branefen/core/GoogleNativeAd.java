/*
 * Adapts a Google unified native ad to the ad adapter interface. init builds an AdLoader bound to
 * the ad unit id, and its callbacks store the loaded ad, cancel the pending timeout and notify the
 * listener given at init. load arms a timeout on the shared handler and then sends the request.
 * The handler timeout, the load-failure callback and the errorReported flag together make the
 * listener hear at most one error per init, and a success after an error is kept but not reported.
 * The loaded ad is exposed through getAdObject rather than through a view.
 */
package com.branefen.core;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.elradex.baseutil.base.util.LogUtils;

import java.util.Locale;

public class GoogleNativeAd implements AdNetworkAdapter.Ad2 {
    private static final String TAG = "GoogleAdxNativeAd";
    private AdNetworkAdapter.AdListener2 listener;
    private AdLoader adLoader;
    private UnifiedNativeAd nativeAd;
    /**
     * Time of the last successful load in epoch milliseconds; it is 0 after init.
     */
    private long loadTime;
    boolean loadFailed = false;
    private AdRequest2 adInfo;
    private Handler handler = new Handler();
    private boolean errorReported = false;
    /**
     * Stays empty until a load fails, then holds "6_", the numeric code, "_" and that code's
     * message.
     */
    private String errorCode = "";

    public GoogleNativeAd(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        init(adInfo, listener);
    }

    @Override
    public AdRequest2 getAdInfo() {
        return adInfo;
    }

    @Override
    public AdNetworkAdapter.AdInfo getViewProvider() {
        // This adapter provides no view; callers use getAdObject to render the ad.
        return null;
    }

    @Override
    public void show(boolean playAfterRewarded) {
    }

    @Override
    public String getType() {
        return "native";
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isCacheValid() {
        // Any failure, a timeout included, marks the cache invalid until the next init.
        return !loadFailed;
    }

    @Override
    public boolean load() {
        // Clears any earlier timer so repeated load() calls leave a single 30 s timeout.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "load timeout" + String.format(Locale.getDefault(), "(tapId : %s, id : %s, isCallError : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId(), errorReported));
                loadFailed = true;
                if (listener != null && !errorReported) {
                    errorReported = true;
                    listener.onError(GoogleNativeAd.this, "load timeout");
                }
            }
        }, AdConstants.Timeouts.loadTimeoutMs);
        // A new PublisherAdRequest is built for each call, and the timer above is already running
        // when the request starts.
        this.adLoader.loadAd(new PublisherAdRequest.Builder().build());
        return true;
    }

    @Override
    public boolean isLoading() {
        // The loading state comes straight from the AdLoader, so a timeout does not clear it.
        return this.adLoader != null && this.adLoader.isLoading();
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
        // Resets all per-load state so the object can be reused with a new request and listener;
        // each call builds a new AdLoader.
        loadTime = 0L;
        this.adInfo = adInfo;
        this.listener = listener;
        this.errorCode = "";
        this.loadFailed = false;
        errorReported = false;
        nativeAd = null;
        adLoader = new AdLoader.Builder(MediationManager.getContext(), adInfo.getAdUnitId())
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(3)
                        .build())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        loadTime = System.currentTimeMillis();
                        nativeAd = ad;
                        AdSlot adSlot = AdManager.getInstance().getAdSlot(GoogleNativeAd.this.adInfo.getTapId());
                        // The log label shows the tap id itself when it contains "default",
                        // otherwise the slot index, and nothing when no slot is found.
                        LogUtils.i(TAG, (adSlot == null ? "" : "[index : " + (GoogleNativeAd.this.adInfo.getTapId().contains("default") ?
                                GoogleNativeAd.this.adInfo.getTapId() : adSlot.getIndex()) + "]") + "onAdLoaded" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId()));
                        handler.removeCallbacksAndMessages(null);
                        // The ad is stored even when this check fails, so after a timeout
                        // getAdObject can still return it although the listener never heard of the
                        // load.
                        if (listener != null && !errorReported && GoogleNativeAd.this.listener == listener) {
                            listener.onAdLoaded(GoogleNativeAd.this);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int code) {
                        super.onAdFailedToLoad(code);
                        AdSlot adSlot = AdManager.getInstance().getAdSlot(GoogleNativeAd.this.adInfo.getTapId());
                        // Only the log is gated on the current listener; the report below depends
                        // on errorReported alone.
                        if (GoogleNativeAd.this.listener == listener) {
                            LogUtils.i(TAG, this + (adSlot == null ? "" : "[index : " + adSlot.getIndex() + "]") + "onError (tapId : " + GoogleNativeAd.this.adInfo.getTapId() + ", id : " + GoogleNativeAd.this.adInfo.getAdUnitId() + "): " + AdErrorMessages.getErrorMessage(code));
                        }
                        // For example, code 3 becomes "6_3_" followed by the text AdErrorMessages
                        // gives for 3.
                        errorCode = "6_" + code + "_" + AdErrorMessages.getErrorMessage(code);
                        GoogleNativeAd.this.loadFailed = true;
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null && !errorReported) {
                            errorReported = true;
                            listener.onError(GoogleNativeAd.this, AdErrorMessages.getErrorMessage(code));
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        LogUtils.i(TAG, "onAdClicked" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId()));
                        super.onAdClicked();
                        // Clicks are forwarded only to the listener captured by the current init.
                        if (listener != null && GoogleNativeAd.this.listener == listener) {
                            listener.onAdClicked(GoogleNativeAd.this);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                })
                .build();
    }

    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {

    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public Object getAdObject() {
        // Builds a new wrapper on each call; the wrapped ad is null until a load succeeds.
        return new GoogleNativeAdData(nativeAd);
    }
}
