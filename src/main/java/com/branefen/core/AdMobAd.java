package com.branefen.core;

import com.google.android.gms.ads.AdListener;

/**
 * What the AdMob banner and interstitial share: the request, the listener and the load state, the
 * AdMob callbacks that pass a load, a failure and a click on (a failure once per load), and the
 * getters of that state.
 */
public abstract class AdMobAd implements AdNetworkAdapter.Ad2 {
    protected AdRequest2 adInfo;
    protected AdNetworkAdapter.AdListener2 listener;
    protected boolean loading;
    protected boolean failed;
    private boolean errorReported;
    private String errorCode = "";

    /** The first step of init: keeps the request and the listener and clears the load state. */
    protected void reset(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        this.adInfo = adInfo;
        this.listener = listener;
        loading = false;
        failed = false;
        errorReported = false;
        errorCode = "";
    }

    /** Forgets the last failure and marks a load as running; the caller then requests the ad. */
    protected void startLoading() {
        failed = false;
        errorReported = false;
        errorCode = "";
        loading = true;
    }

    protected void reportImpression() {
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    /** The AdMob callbacks; each unit adds the impression (and close) callback it hears. */
    protected class AdMobListener extends AdListener {
        @Override
        public void onAdLoaded() {
            loading = false;
            if (listener != null) {
                listener.onAdLoaded(AdMobAd.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int code) {
            loading = false;
            failed = true;
            errorCode = "6_" + code + "_" + AdErrorMessages.getErrorMessage(code);
            if (listener != null && !errorReported) {
                errorReported = true;
                listener.onError(AdMobAd.this, AdErrorMessages.getErrorMessage(code));
            }
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                listener.onAdClicked(AdMobAd.this);
            }
        }
    }

    @Override
    public AdRequest2 getAdInfo() {
        return adInfo;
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
    public boolean hasFailed() {
        return failed;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public Object getAdObject() {
        return null;
    }
}
