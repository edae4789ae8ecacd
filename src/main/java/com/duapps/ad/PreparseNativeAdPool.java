/*
 * Caches native ads whose content is pre-parsed, loaded through AdLoader2 in pre-parse mode.
 * preload requests ads only when the network is up, no load is running and the cache holds no
 * valid entry. loadCallback filters out blocked and expired results, passes the rest through
 * AdCacheFilter, and stores up to the free capacity as PreparsedNativeAd entries keyed by AdInfo.
 * A local broadcast receiver drops an entry whose pre-parse result type is not 1. getNativeAd
 * takes all usable ads at once, asks PreparsedAdCacheManager to remove infos with status 2, and
 * empties the map.
 */
package com.duapps.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 预缓存的广告池
 */
public class PreparseNativeAdPool extends BaseNativeAdPool {
	private static final String TAG = "cw";

	/**同一个缓存池中广告的最大数量*/
	private int maxCacheSize;
	
	
	/**
	 * Insertion order is kept, so takeCachedAds returns ads in load order. Every access holds the
	 * cachedAds monitor.
	 */
	private LinkedHashMap<AdInfo, NativeAd> cachedAds = new LinkedHashMap<AdInfo, NativeAd>();
	
	@Override
	final public Object getNativeAd() {		
		return takeCachedAds();
	}

	@SuppressWarnings("rawtypes")
	private PreparseNativeAdPool(Context context, int sourceId, long expiredTime, int maxCacheSize) {
		super(context, sourceId, expiredTime);
		

		// Sizes outside 1..10 become 10.
		if (maxCacheSize > 10 || maxCacheSize <=0) {
			this.maxCacheSize = 10;
		} else {
			this.maxCacheSize = maxCacheSize;
		}
		
		this.listener = null;
		poolType = 2;
		
		try {
			// A failure to register is swallowed, and the pool then gets no pre-parse results.
			LocalBroadcastManager.getInstance(this.context).registerReceiver(preparseResultReceiver,  new IntentFilter("action_notify_preparse_cache_result"));
		} catch (Exception e) {

		}
	}
	
	public PreparseNativeAdPool(Context context, int sourceId, long expiredTime, int maxCacheSize, byte irrelevance) {
		this(context, sourceId, expiredTime, maxCacheSize);
	}

	@Override
	final public void preload(boolean forceRefresh) {
		super.preload(forceRefresh);
		
		if (!BrowserUtils.isNetworkAvailable(context)) {
			return;
		}
		
        if (loading) {
        	return;
        }
        
        if (countValidAds() >0) {
        	return;
        }
        
    	failed = false;
    	
    	AdLoader2 preparseMgr = AdLoader2.getInstance(context);
    	preparseMgr.loadAds(sourceId, "native", 1, AdLoader2.MODE_PREPARSE, "native_", loadCallback, "normal", 10);
    	
    	loading = true;
    	requested = true;
	}	

    /**
     * 加载回调截获
     */
    LoadCallback<AdRequestResult> loadCallback = new LoadCallback<AdRequestResult>() {

		@Override
		public void onStart() {
			loading = true;
		}

		@Override
		public void onResult(int resultCode, AdRequestResult result) {
			// A non-200 code or a null result only clears loading; failed stays as preload set it.
			boolean loadSuccess = (resultCode == 200 && result != null);
			if (!loadSuccess) {
				loading = false;
				return;
			}	
			
			List<AdInfo> filledAds = new ArrayList<AdInfo>();
			
			// 将被屏蔽的，已失效的广告过滤
			for (AdInfo ad : result.ads) {
				if (!BrowserUtils.isAdBlocked(context, ad.uniqueKey) && ad.isValid()) {
					filledAds.add(ad);
				}
			}			
			
			filledAds = AdCacheFilter.filterAds(context, filledAds);

			synchronized (cachedAds) {
				int adSize = filledAds.size();
				if (adSize <= 0) {
					ActionTracker.trackEmpty(context, sourceId);
					failed = true;
					loading = false;
					return;
				} else {
					// countValidAds takes the same monitor again, which Java allows. Example: with
					// a maximum of 10, 8 valid entries and 5 filtered ads, only the first 2 are
					// stored. No ads are stored when there are no free slots.
					int numCachable = maxCacheSize-countValidAds();
					if (adSize > numCachable) {
						adSize = numCachable;
					}
					
					for (int i=0; i<adSize; i++) {
						AdInfo info = filledAds.get(i);
						if (info == null) {
							continue;
						}
						
						if (info.isValid()) {
							// Keyed by AdInfo, so an equal AdInfo replaces the earlier entry.
							cachedAds.put(info, new PreparsedNativeAd(context, info, null, impressionType));
						}
					}
				}
			}
			
			loading = false;
		}

		@Override
		public void onError(int errorCode, String message) {
			failed = true;
			
			loading = false;
		}
		
	};
	/**
	 * 缓存结果通知接受者
	 */
	private BroadcastReceiver preparseResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_notify_preparse_cache_result".equals(action)) {
				// A missing ad_id reads as -1 and a missing result type as 0, so a matching entry
				// without a result type is removed.
				long adId = intent.getLongExtra("ad_id", -1);
				int resultType = intent.getIntExtra("parse_result_type", 0);
				
				synchronized (cachedAds) {
					if (cachedAds.size()>0) {
						Set<AdInfo> keySet = cachedAds.keySet();  
						
						Iterator<AdInfo>ite = keySet.iterator();
						while (ite.hasNext()) {
							AdInfo ad = ite.next();
							if (ad.adId == adId) {
								if (resultType != 1) {
									ite.remove();
								}
							}
						}
						
					}
				}
			}
		}
	};

	@Override
	final public int countValidAds() {
		
		int count = 0;
		synchronized (cachedAds) {
			// Expired entries are dropped here; the remaining entries are counted.
			Iterator<AdInfo> ite = cachedAds.keySet().iterator();
			while (ite.hasNext()) {
				AdInfo info = ite.next();
				// A null key is counted, not removed.
				if (info != null && !info.isValid()) {
					ite.remove();
				} else {
					count++;
				}
			}
		}
		
		return count;
	}

    /**
     * 取走所有缓存的广告信息
     */
    private List<NativeAd> takeCachedAds() {
    	List<NativeAd> ads = new ArrayList<NativeAd>();
    	
    	synchronized (cachedAds) {
    		List<AdInfo> infos = new ArrayList<AdInfo>();
        	Set<Map.Entry<AdInfo, NativeAd>>entries = cachedAds.entrySet();
        	
        	for (Map.Entry<AdInfo, NativeAd> entry : entries) {
        		AdInfo info = entry.getKey();
        		NativeAd nativeAd = entry.getValue();
        		// Infos with status 2 are sent for removal from the manager even when their ad is
        		// returned. An ad is returned when it is non-null and its key is null or still
        		// valid.
        		if( info != null && info.status == 2 ) {
        			infos.add(info);
        		}
        		if (nativeAd != null && (info == null || info.isValid())) {
        			ads.add(nativeAd);
        		}
			}
        	
        	if (infos.size()>0) {
        		PreparsedAdCacheManager cacheMgr = PreparsedAdCacheManager.getInstance(context);
        		cacheMgr.removeAds(infos);
        	}
        	
        	// Clearing after the copy also discards entries whose AdInfo has expired.
        	cachedAds.clear();
		}
    	
    	ActionTracker.trackGetCachedAd(context, ads.size()==0? "FAIL":"OK", sourceId);
    	return ads;
	}

	@Override
	public final void clearAds() {
		synchronized (cachedAds) {
			cachedAds.clear();
		}
	}
}
