/*
 * Keeps a cache of native ads for one source, loaded in batches through NativeAdsManager. preload
 * builds the manager lazily and starts a request only when the network is up, no load is running
 * and the pool holds no valid ad. The anonymous listener wraps each returned ad in FbNativeWrapper
 * and adds as many as fit under maxPoolSize to adPool, then clears loading. getNativeAd hands out
 * every valid ad at once and empties the pool, so a later preload can refill it. The loading,
 * failed and requested flags, context and sourceId come from BaseNativeAdPool.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.SystemClock;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 从广告平台请求一个广告，预加载广告并缓存
 */
public class FbNativeAdPool extends BaseNativeAdPool {
	private static final String TAG = "cx";
	/**
	 * The synchronized list guards single calls only, so every iteration below also holds the
	 * adPool monitor.
	 */
	private List<com.duapps.ad.entity.strategy.NativeAd> adPool = Collections.synchronizedList(new ArrayList<com.duapps.ad.entity.strategy.NativeAd>());
	
	private int maxPoolSize;
	/**
	 * Facebook广告平台的placementId
	 */
	private String placementId;
	NativeAdsManager adsManager;
	
	@Override
	public final Object getNativeAd() {		
		return takeValidAds();
	}
	
	private FbNativeAdPool(Context context, int sourceId, long expiredTime, int maxPoolSize) {
		super(context, sourceId, expiredTime);
		
		listener = null;
		// Sizes outside 1..10 become 10: for example, 0 or 25 give 10, and 4 stays 4.
		if (maxPoolSize > 10 || maxPoolSize <=0) {
			this.maxPoolSize = 10;
		} else {
			this.maxPoolSize = maxPoolSize;
		}
		
		placementId = AdCacheStore.getInstance(this.context).getPlacementId(sourceId);
		poolType = 1;
	}
	
	/**
	 * The byte argument is ignored; this overload only delegates to the private constructor.
	 */
	public FbNativeAdPool(Context context, int sourceId, long expiredTime, int maxPoolSize, byte irrelevance) {
		this(context, sourceId, expiredTime, maxPoolSize);
	}

	@Override
	final public void preload(boolean forceRefresh) {
		super.preload(forceRefresh);
		
		if (!BrowserUtils.isNetworkAvailable(context)) {
			return;
		}
		
		// The manager is created once and reused, so its batch size is the maxPoolSize in effect
		// at that first call.
		if (adsManager == null) {
			adsManager = new NativeAdsManager(context, placementId, maxPoolSize);
			adsManager.setListener(adsListener);			
		}
		
        if (loading) {
        	return;
        }
        
        // No request is made while any valid ad remains, even if the pool is below capacity.
        if (countValidAds() > 0) {
        	return;
        }
        
        loadCount++;
    	failed = false;
    	// elapsedRealtime is used so that the tracked load duration is not affected by changes to
    	// the wall clock.
    	requestStartMillis = SystemClock.elapsedRealtime();
    	adsManager.loadAds();
    	loading = true;
    	requested = true;
	}
	
	private NativeAdsManager.Listener adsListener = new NativeAdsManager.Listener() {
		
		FbNativeWrapper lastAd = null;
		
		@Override
		public void onAdsLoaded() {
			// Daily stat: reportTime holds epoch seconds. Once the current second passes it, the
			// stat is sent and the next time is set 86400 s (24*3600) ahead.
			int reportTime = AdConfig.getNativeReportTime(context);
			Lock lock = new ReentrantLock();
			try {
				lock.lock();
				int currentTimestamp = (int)(System.currentTimeMillis()/1000);
				if(placementId != null && currentTimestamp > reportTime) {
					AdEventReporter.reportDailyStat(context, sourceId, placementId, impressionType);
					int nextTimestamp = currentTimestamp + 24*3600;
					AdConfig.setNativeReportTime(context, nextTimestamp);
				}
			} finally {
				lock.unlock();
			}
			
			long pubTime = System.currentTimeMillis();
			int gotCount = adsManager.getUniqueNativeAdCount();
			// The free slots are counted before wrapping. For example, with a maximum of 10 and 7
			// valid ads, at most 3 new ads are kept and the rest are discarded.
			int freeCount = maxPoolSize - countValidAds();
			// Collected in a HashSet, so the order in which ads enter the pool need not follow the
			// SDK's order.
			Set<com.duapps.ad.entity.strategy.NativeAd> tmpAds = new HashSet<com.duapps.ad.entity.strategy.NativeAd>(gotCount);
			for(int i =0 ; i < gotCount; i++) {
				NativeAd ad = adsManager.nextNativeAd();
				lastAd = new FbNativeWrapper(ad, context, sourceId, pubTime);
				tmpAds.add(lastAd);
			}
			
			synchronized (adPool) {
				Iterator<com.duapps.ad.entity.strategy.NativeAd> iterator = tmpAds.iterator();
				int numCachable = 0;
				while (iterator.hasNext() && numCachable<freeCount) {
					com.duapps.ad.entity.strategy.NativeAd na = iterator.next();
					if (na == null) {
						iterator.remove();
						continue;
					}
					
					adPool.add(na);
					na.getAdTitle();
					numCachable++;
				}
			}
			
			// A success is tracked with code 200; the error path tracks the SDK error code
			// instead.
			ActionTracker.trackLoadResult(context, sourceId, 200, SystemClock.elapsedRealtime()-requestStartMillis);
			loading = false;
		}

		@Override
		public void onAdError(com.facebook.ads.AdError error) {
			failed = true;
			loading = false;
			
			ActionTracker.trackLoadResult(context, sourceId, error.getErrorCode(), SystemClock.elapsedRealtime()-requestStartMillis);
		}
	}; 
	private long requestStartMillis;
	private int loadCount;

	@Override
	final public int countValidAds() {
		
		int count = 0;
		// Nulls are removed while counting, but expired ads stay in the pool and are only left out
		// of the count.
		if (adPool != null && adPool.size()>0) {
	    	synchronized (adPool) {
				Iterator<com.duapps.ad.entity.strategy.NativeAd>ite = adPool.iterator();
				while (ite.hasNext()) {
					com.duapps.ad.entity.strategy.NativeAd na = ite.next();
					if(na == null) {
						ite.remove();
						continue;
					}
					if (na.isValid()) {
						count += 1;
					} 
				}
			}			
		}
    	return count;
	}

    /**
     * 取走所有有效的广告，其余已失效的广告清理掉
     */
    private List<com.duapps.ad.entity.strategy.NativeAd> takeValidAds() {
    	List<com.duapps.ad.entity.strategy.NativeAd> validAds = new ArrayList<com.duapps.ad.entity.strategy.NativeAd>();
    	
		synchronized (adPool) {
			Iterator<com.duapps.ad.entity.strategy.NativeAd>ite = adPool.iterator();
			while (ite.hasNext()) {
				com.duapps.ad.entity.strategy.NativeAd na = ite.next();
				
				if(na == null) {
					ite.remove();
					continue;
				}
				
				if (na.isValid()) {
					validAds.add(na);
				} else {
					ite.remove();
				}
			}
			
			// Valid ads were copied out above, so clearing the list also drops any expired ones.
			// FAIL is tracked when nothing valid was found.
			adPool.clear();
		}
    	
    	ActionTracker.trackGetAd(context, validAds.size()==0?"FAIL":"OK", sourceId);
    	return validAds;
	}
	
	@Override
	public final void clearAds() {
		synchronized (adPool) {
			adPool.clear();
		}
	}
}
