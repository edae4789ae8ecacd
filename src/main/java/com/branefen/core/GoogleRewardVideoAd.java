/*
 * Drives a Google rewarded video through load, show and reward, copying each SDK event into state
 * flags and into the listener given at init. init fetches the SDK's rewarded video instance from
 * the current top activity. load then re-attaches the single rewardListener, arms a timeout on the
 * shared handler and sends the request, unless a still-valid ad is already loaded. rewardListener
 * turns SDK events into listener calls: opening counts as an impression, leaving the app as a
 * click and the reward as completion. isReady combines the SDK's loaded state with the failure
 * flag and a 30-minute freshness window measured from loadTime.
 */
package com.branefen.core;

import android.os.Handler;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.elradex.baseutil.base.util.LogUtils;

import java.util.Locale;

public class GoogleRewardVideoAd implements AdNetworkAdapter.Ad2 {
    private static final String TAG = "GoogleAdxRewardVideoAd";
    RewardedVideoAd rewardedVideoAd;
    /**
     * When the current load began; isLoading stops returning true once loadTimeoutMs has passed
     * since then.
     */
    long timeoutStart;
    boolean loading;
    boolean playing = false;
    boolean rewarded = false;
    boolean failed = false;
    /**
     * Set once onError has been sent and reset only in load, so each load reports at most one
     * error.
     */
    boolean errorReported = false;
    boolean loadedFromCache = false;
    private String errorCode = "";
    long loadTime;
    AdNetworkAdapter.AdListener2 listener;
    AdRequest2 adInfo;

    private Handler handler = new Handler();

    private RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            AdSlot adSlot = AdManager.getInstance().getAdSlot(adInfo.getTapId());
            LogUtils.i(TAG, (adSlot == null ? "" : "[index : " + (adInfo.getTapId().contains("default") ?
                    adInfo.getTapId() : adSlot.getIndex()) + "]") + "onAdLoaded" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId()));
            handler.removeCallbacksAndMessages(null);
            // The loaded callback clears the timeout first, so the timeout cannot report an error
            // for a load that succeeded.
            loading = false;
            loadTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onAdLoaded(GoogleRewardVideoAd.this);
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            LogUtils.i(TAG, "onLoggingImpression" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId()));
            if (listener != null) {
                listener.onLoggingImpression(GoogleRewardVideoAd.this);
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            // A new playback starts without a reward; onRewarded sets rewarded again once the
            // reward is granted.
            rewarded = false;
            playing = true;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogUtils.i(TAG, "onAdClosed" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId()));
            playing = false;
            if (listener != null) {
                listener.onAdClose(GoogleRewardVideoAd.this);
            }
            AdShowManager.getInstance().onAdClosed();
        }

        @Override
        public void onRewarded(RewardItem reward) {
            LogUtils.i(TAG, "onRewardVideoComplete" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId()));
            playing = false;
            rewarded = true;
            if (listener != null) {
                listener.onRewardVideoComplete(GoogleRewardVideoAd.this);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            LogUtils.i(TAG, "onAdClicked" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId()));
            playing = false;
            if (listener != null) {
                listener.onAdClicked(GoogleRewardVideoAd.this);
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errCode) {
            AdSlot adSlot = AdManager.getInstance().getAdSlot(adInfo.getTapId());
            LogUtils.i(TAG, (adSlot == null ? "" : "[index : " + (adInfo.getTapId().contains("default") ?
                    adInfo.getTapId() : adSlot.getIndex()) + "]") + "onError (tapId : " + adInfo.getTapId() + "), (id : " + adInfo.getAdUnitId() + "): " + AdErrorMessages.getErrorMessage(errCode));
            handler.removeCallbacksAndMessages(null);
            failed = true;
            // For example, error code 2 gives "6_2_" plus that code's message text.
            errorCode = "6_" + errCode + "_" + AdErrorMessages.getErrorMessage(errCode);
            if (listener != null && !errorReported) {
                errorReported = true;
                listener.onError(GoogleRewardVideoAd.this, AdErrorMessages.getErrorMessage(errCode));
            }
            // loading is cleared only after the listener runs, so isLoading() can still return
            // true inside onError.
            loading = false;
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };

    @Override
    public AdNetworkAdapter.AdInfo getViewProvider() {
        return null;
    }

    public GoogleRewardVideoAd(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        init(adInfo, listener);
    }

    @Override
    public AdRequest2 getAdInfo() {
        return adInfo;
    }

    @Override
    public boolean isReady() {
        // All four conditions must hold, so a failed flag from a timeout blocks readiness even if
        // the SDK later reports the ad loaded.
        return rewardedVideoAd != null && !failed && rewardedVideoAd.isLoaded()
                && isCacheValid();
    }

    @Override
    public boolean isCacheValid() {
        // The window is 1000 x 60 x 30 = 1,800,000 ms: an ad loaded 29 minutes ago is valid, one
        // loaded 31 minutes ago is not, and a loadTime of 0 (never loaded) counts as valid.
        return loadTime == 0L || System.currentTimeMillis() - loadTime < 1000L * 60L * 30L;
    }

    @Override
    public boolean isRewarded() {
        return rewarded;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isLoading() {
        // Example: if loading is still true but timeoutStart is older than loadTimeoutMs, this
        // returns false even when the timeout runnable has not run yet.
        return loading && System.currentTimeMillis() - timeoutStart < AdConstants.Timeouts.loadTimeoutMs;
    }

    @Override
    public boolean hasFailed() {
        return failed;
    }

    @Override
    public boolean load() {
        do {
            if (rewardedVideoAd == null) {
                // This is null when init returned early for lack of a top activity, and no request
                // is made.
                return false;
            }
            // A still-valid loaded ad is reported at once as a cache hit, and load returns false
            // because no request was sent; listener must be non-null here.
            if (isReady()) {
                loadedFromCache = true;
                listener.onAdLoaded(this);
                return false;
            }
            loadedFromCache = false;
            // Per-load state is reset here rather than in init, so each load can report one new
            // error.
            errorReported = false;
            failed = false;
            final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            errorCode = "";
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "load timeout" + String.format(Locale.getDefault(), "(tapId : %s, id : %s)", getAdInfo().getTapId(), getAdInfo().getAdUnitId()));
                    failed = true;
                    loading = false;
                    if (listener != null && !errorReported) {
                        errorReported = true;
                        listener.onError(GoogleRewardVideoAd.this, "load timeout");
                    }
                }
            }, AdConstants.Timeouts.loadTimeoutMs);
            // These are set before loadAd, so a callback delivered during that call is not
            // overwritten by them.
            loading = true;
            timeoutStart = System.currentTimeMillis();
            // Re-attached on every load and show so the instance reports to this object's
            // rewardListener.
            rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
            rewardedVideoAd.loadAd(adInfo.getAdUnitId(), builder.build());
        } while (false);
        return true;
    }

    @Override
    public void show(boolean playAfterRewarded) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
            rewardedVideoAd.show();
        }
    }

    @Override
    public void init(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        handler.removeCallbacksAndMessages(null);
        // Pending timeouts are cleared even on this early return; nothing else is reset and no
        // instance is fetched, so a first init leaves rewardedVideoAd null and load returns false.
        if (MediationManager.getTopActivity() == null) {
            return;
        }
        this.adInfo = adInfo;
        this.listener = listener;
        this.failed = false;
        this.loading = false;
        this.playing = false;
        this.rewarded = false;
        this.loadedFromCache = false;
        this.timeoutStart = 0L;
        this.loadTime = 0L;
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MediationManager.getTopActivity());
    }

    @Override
    public boolean isLoadedFromCache() {
        return loadedFromCache;
    }

    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {
        // Lets the caller override the flag that load sets on a cache hit.
        this.loadedFromCache = loadedFromCache;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getType() {
        return "reward_video";
    }

    @Override
    public Object getAdObject() {
        return null;
    }
}
