/*
 * Adapts a Baidu full-screen interstitial to the AdNetworkAdapter.Ad interface. init resets all
 * state and builds the SDK ad with its callback listener. load starts the request and arms a
 * 30-second timeout on the handler. The SDK callbacks cancel that timeout, update loading, failed,
 * loadedAt and presented, and forward events. Callbacks forward only while the listener captured
 * by init is still this.listener, so a later init mutes callbacks from earlier ads. errorNotified
 * lets at most one onError per init reach the listener, whether it comes from the timeout or from
 * an SDK failure.
 */
package com.branefen.core;

import android.os.Handler;

import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.elradex.baseutil.base.util.LogUtils;

import java.util.Locale;

public class BaiduInterstitialAdapter implements AdNetworkAdapter.Ad {
    private static final String TAG = "BaiduInterstitialAd";
    private AdUnitConfig config;
    private InterstitialAd interstitialAd;
    /**
     * Stored by setSilent and reset by init. show uses its own argument instead of this field.
     */
    boolean silent = false;
    boolean failed = false;
    private AdNetworkAdapter.AdListener listener;
    private boolean loading = false;
    private boolean presented;
    /**
     * On an SDK failure this is set to "5_<code>_<message>". load clears it to empty.
     */
    private String errorMsg = "";
    private boolean errorNotified = false;
    /**
     * Zero means no ad has been received since init. isValid treats zero as valid, so readiness
     * before a load depends only on the SDK.
     */
    private long loadedAt;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the adapter. Both the
     * timeout task and its cancellation run through it.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last load call. isLoading compares it with the load timeout.
     */
    private long requestedAt;

    public BaiduInterstitialAdapter(AdUnitConfig config, AdNetworkAdapter.AdListener listener) {
        init(config, listener);
    }

    @Override
    public AdUnitConfig getConfig() {
        return config;
    }

    @Override
    public boolean load() {
        requestedAt = System.currentTimeMillis();
        loading = true;
        failed = false;
        errorMsg = "";
        // The SDK load starts before the handler is cleared and the new timeout is posted.
        interstitialAd.load();
        // Clears any pending timeout from an earlier load, so only one timeout is armed at a time.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "load timeout" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getConfig().getTapId(), getConfig().getPlacementId()));
                failed = true;
                loading = false;
                if (listener != null && !errorNotified) {
                    errorNotified = true;
                    listener.onError(BaiduInterstitialAdapter.this, "load timeout");
                }
            }
        }, AdConstants.Timeouts.loadTimeoutMs);
        // Always returns true. Success or failure is reported later through the listener
        // callbacks.
        return true;
    }

    @Override
    public boolean isReady() {
        // All four must hold: no recorded failure, an SDK ad exists, the SDK says it can be shown,
        // and it is within the 30-minute validity window.
        return !failed && interstitialAd != null && interstitialAd.isReadyToShow() && isValid();
    }

    @Override
    public void show(boolean silent) {
        if (interstitialAd != null && isReady()) {
            // Showing is handed to AdDispatcher as a ShowAdTask, with the inverse of silent as the
            // second argument.
            AdDispatcher.dispatch(new ShowAdTask(interstitialAd), !silent);
        }
    }

    @Override
    public boolean isPresented() {
        return this.presented;
    }

    @Override
    public AdNetworkAdapter.AdInfo getAdInfo() {
        return null;
    }

    @Override
    public Object getNativeData() {
        return null;
    }

    @Override
    public boolean isValid() {
        return loadedAt == 0 || System.currentTimeMillis() - loadedAt < AdConstants.Timeouts.cacheValidityMs;
    }

    @Override
    public boolean isLoading() {
        // Reports true only while the flag is set and less than 30,000 ms have passed since load.
        // For example, a request made 31 seconds ago reads as not loading even if the timeout task
        // has not run yet.
        return loading && System.currentTimeMillis() - requestedAt < AdConstants.Timeouts.loadTimeoutMs;
    }

    @Override
    public boolean hasFailed() {
        return failed;
    }

    @Override
    public void init(AdUnitConfig config, final AdNetworkAdapter.AdListener listener) {
        this.config = config;
        this.listener = listener;
        loading = false;
        failed = false;
        silent = false;
        presented = false;
        requestedAt = 0;
        loadedAt = 0;
        errorNotified = false;
        // Integer.valueOf throws NumberFormatException for a non-numeric placement id. Because the
        // constructor calls init, such an adapter is never built.
        final int baiduId = Integer.valueOf(config.getPlacementId());
        // The Baidu SDK is initialised for this placement before the ad object is created.
        BaiduInitializer.initForAd(config);
        interstitialAd = new InterstitialAd(MediationManager.getContext(), baiduId, InterstitialAd.Type.SCREEN);
        interstitialAd.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdReceive() {
                AdSlot adSlot = AdManager.getInstance().getAdSlot(BaiduInterstitialAdapter.this.config.getTapId());
                // Logging happens only for the current listener. A stale ad still changes its own
                // state below.
                if (BaiduInterstitialAdapter.this.listener == listener) {
                    LogUtils.i(TAG,
                            (adSlot == null ? "" : "[index : " + adSlot.getIndex() + "]")
                                    + "onAdLoaded" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getConfig().getTapId(), getConfig().getPlacementId()));
                }
                // Cancels the pending timeout so it cannot later turn this success into a failure.
                handler.removeCallbacksAndMessages(null);
                loadedAt = System.currentTimeMillis();
                loading = false;
                if (listener != null && BaiduInterstitialAdapter.this.listener == listener) {
                    listener.onAdLoaded(BaiduInterstitialAdapter.this);
                }
            }

            @Override
            public void onAdDismissed() {
                LogUtils.i(TAG, "onAdClose" +String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getConfig().getTapId(), getConfig().getPlacementId()));
                if (listener != null && BaiduInterstitialAdapter.this.listener == listener) {
                    listener.onAdClose(BaiduInterstitialAdapter.this);
                }
                // The SDK ad is destroyed after every close, and presented drops back to false.
                interstitialAd.destroy();
                presented = false;
            }

            @Override
            public void onAdPresent() {
                LogUtils.i(TAG, "onLoggingImpression" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getConfig().getTapId(), getConfig().getPlacementId()));
                presented = true;
                if (listener != null && BaiduInterstitialAdapter.this.listener == listener) {
                    listener.onLoggingImpression(BaiduInterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                LogUtils.i(TAG, "onAdClicked" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getConfig().getTapId(), getConfig().getPlacementId()));
                if (listener != null && BaiduInterstitialAdapter.this.listener == listener) {
                    listener.onAdClicked(BaiduInterstitialAdapter.this);
                }
            }

            @Override
            public void onAdFail(int errorCode) {
                final AdSlot adSlot = AdManager.getInstance().getAdSlot(BaiduInterstitialAdapter.this.config.getTapId());
                if (BaiduInterstitialAdapter.this.listener == listener) {
                    LogUtils.i(TAG,
                            (adSlot == null ? "" : "[index : " + adSlot.getIndex() + "]")
                                    + ("onError" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getConfig().getTapId(), getConfig().getPlacementId()) + ": "
                                    + AdErrorCodes.getErrorMessage(errorCode)));
                }
                handler.removeCallbacksAndMessages(null);
                failed = true;
                // Uses the same "5_<code>_<message>" format as the native adapter.
                errorMsg = "5" + "_" + errorCode + "_" + AdErrorCodes.getErrorMessage(errorCode);
                if (listener != null && BaiduInterstitialAdapter.this.listener == listener && !errorNotified) {
                    errorNotified = true;
                    listener.onError(BaiduInterstitialAdapter.this, "BaiduInterstitialAd, code : " + errorCode + " msg : " + AdErrorCodes.getErrorMessage(errorCode));
                }
                // loading is cleared only after onError returns, so during that callback isLoading
                // may still report true.
                loading = false;
                // The SDK still reports a showable ad: rebuild it with the current config and listener
                if (interstitialAd.isReadyToShow()) {
                    interstitialAd.destroy();
                    // init resets failed, errorNotified and the timestamps, then builds a new SDK
                    // ad. Passing the current listener keeps the new callbacks forwarding. No new
                    // load is started.
                    init(BaiduInterstitialAdapter.this.config, BaiduInterstitialAdapter.this.listener);
                }
            }
        });
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String getAdType() {
        return AdConstants.AdFormat.interstitial;
    }

    @Override
    public boolean isRewardVideo() {
        return false;
    }

}
