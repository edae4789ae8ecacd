/*
 * Wraps one interstitial from the com.facebook.ads SDK behind the NativeAd interface, so pools can
 * hold it like any other ad. The constructor creates the SDK ad and registers this object as its
 * listener, and each SDK event is forwarded to the replaceable callback field. onAdLoaded stamps
 * loadedAtMillis, which isValid checks against the configured cache duration.
 * registerViewForInteraction displays the interstitial and reports an impression. destroy puts the
 * no-op callback back and releases the SDK ad.
 */
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.entity.video.DuVideoController;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

public class FbInterstitialAd implements NativeAd, InterstitialAdListener {
	private static final String TAG = "co";
	
	/**
	 * No-op callback used before a real one is assigned and again after destroy, so the listener
	 * methods can call callback without null checks.
	 */
	private static final InterstitialAdCallback EMPTY_CALLBACK = new InterstitialAdCallback() {
		@Override
		public void onInterstitialDisplayed() {}
		@Override
		public void onInterstitialDismissed() {}
		@Override
		public void onAdClick() {}
		@Override
		public void onAdError(AdError error) {}
		@Override
		public void onAdLoaded(NativeAd nativeAd) {}
		@Override
		public void onAdImpression() {}
	};
	
	private volatile boolean shown;
	/**
	 * Package-visible so the owning pool can install its own callback after construction; SDK
	 * events that arrive before that go to the no-op callback.
	 */
	InterstitialAdCallback callback = EMPTY_CALLBACK;
	/**
	 * Set by the pool to avoid starting a second load on the same instance; this class never reads
	 * or clears it.
	 */
	volatile boolean loading = false;
	/**广告加载成功的时间点*/
	private long loadedAtMillis = 0;
	
	private Context context;
	private String placementId;
	private int sourceId;
	com.facebook.ads.InterstitialAd fbAd;
	private String incentive;
	
    public FbInterstitialAd(Context context, String placementId, int sourceId, String incentive) {
		this.context = context;
		this.placementId = placementId;
		this.sourceId = sourceId;
		
		fbAd = new com.facebook.ads.InterstitialAd(context, placementId);
		// 设置监听器
		fbAd.setAdListener(this);
		this.incentive = incentive;
	}
	
	@Override
	public void setImpressionType(String incentive) {
		this.incentive = incentive;
	}	

	public String getAdTitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}
	
	public String getAdCoverImageUrl() {
		return null;
	}
	
	public int getAdChannelType() {
		return 9;
	}
	
	@Override
	public String getAdSource() {
		return "fbis";
	}

	@Override
	public String getId() {
		return null;
	}
	
	public float getAdStarRating() {
		return 4.555f;
	}

	public String getAdIconUrl() {
		return null;
	}
	
    /**
     * Valid only while the time since the load is positive and below the cache duration. For
     * example, an ad loaded 10 s ago with a 60 s duration is valid, and a stamp later than the
     * current clock gives a negative duration and is invalid.
     */
    public boolean isValid() {
    	long currentMillis = System.currentTimeMillis();
    	long duration = currentMillis - loadedAtMillis;
    	AdConfig.getCacheDuration(context);
    	if ( duration < AdConfig.getCacheDuration(context) && duration > 0) {
    		return true;
    	} else {
    		return false;
    	}
	}

	@Override
	public void onError(Ad ad, com.facebook.ads.AdError adError) {
		callback.onAdError(new AdError(adError.getErrorCode(), adError.getErrorMessage()));
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// The time is stamped before notifying, so a callback that checks isValid sees the fresh
		// load.
		loadedAtMillis = System.currentTimeMillis();
		callback.onAdLoaded(this);
	}

	@Override
	public void onAdClicked(Ad ad) {
		callback.onAdClick();
		// A click is reported both to the callback and to AdEventReporter, using the current
		// incentive value.
		AdEventReporter.reportClick(context, sourceId, incentive);
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		callback.onAdImpression();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		callback.onInterstitialDisplayed();
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		callback.onInterstitialDismissed();
	}
	
	public void destroy() {
		// The no-op callback is swapped in before destroying, so no later SDK event reaches the
		// old callback.
		callback = EMPTY_CALLBACK;
		fbAd.destroy();
	}

	@Override
	public void registerViewForInteraction(View view) {
		registerViewForInteraction(view, null);
	}

	@Override
	public void registerViewForInteraction(View view, List<View> clickableViews) {
		// The view arguments are ignored. Showing happens only for a loaded ad, and the shown flag
		// and the impression report follow only when show() returns true.
		if (fbAd.isAdLoaded()) {
			if (fbAd.show()) {
				shown = true;
				AdEventReporter.reportImpression(context, sourceId, incentive);
			} 
		}		
	}

	/**
	 * 同getRealData
	 */
	@Override
	public Object getOrgAdData() {
		return fbAd;
	}
	
	@Override
	public DuVideoController getVideoController() {
		return null;
	}

	@Override
	public void unregisterView() {
	}

	public String getAdSocialContext() {
		return null;
	}

	@Override
	public void setMobulaAdListener(DuAdDataCallBack callback) {
	}

	@Override
	public Object getRealData() {
		return fbAd;
	}

	@Override
	public int getInctRank() {
		return -1;
	}

	@Override
	public String getSourceType() {
		return "fbis";
	}

	public String getImpressionType() {
		return incentive;
	}

	@Override
	public boolean hasShown() {
		return shown;
	}

	@Override
	public void setProcessClickUrlCallback(DuClickCallback callback) {
	}

}
