/*
 * Preloads interstitials for one source on a background HandlerThread and hands them out one at a
 * time. preload posts message 0, which purges expired ads from readyAds and, if fewer than
 * maxPreloadCount remain, posts message 2 with the shortfall. Each message 2 creates one
 * FbInterstitialAd on the next placement ID in rotation and starts its load. That ad's callback
 * posts the next message 2 on success or failure, so loads run one after another, and loading
 * stays true until the chain ends. getNativeAd removes the first still-valid ad and destroys
 * expired ones on the way.
 */
package com.duapps.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 从广告平台请求一个广告，预加载插屏广告并缓存
 */
public class InterstitialPool extends BaseAdPool implements Handler.Callback{

	static final String TAG = "cn";

	/**
	 * Guarded by the readyAds monitor. Loaded ads are appended and takeReadyAd removes from the
	 * head, so the oldest ad is handed out first.
	 */
	final List<FbInterstitialAd> readyAds = new LinkedList<FbInterstitialAd>();
	/**
	 * Guarded by its own monitor while it is replaced and while IDs are rotated.
	 */
	List<String> placementIds = new ArrayList<String>();
	/**
	 * 下一个使用的PlacementId序号
	 */
	private int rotateIndex = 0;
	
	Context appContext = null;	
	
	Handler handler;
	private int maxPreloadCount;
	
	@Override
	public final Object getNativeAd() {		
		return takeReadyAd();
	}	
	
	public InterstitialPool(Context context, int sourceId, long expiredTime, int maxPreloadCount, String incentive) {
		super(context, sourceId, expiredTime, incentive);
		appContext = context.getApplicationContext();		
		BrowserUtils.registerSource(this.sourceId);

		AdCacheStore store = AdCacheStore.getInstance(appContext);
		List<String> pids = store.getPlacementIds(sourceId);
		if (pids != null && pids.size() > 0) {
			synchronized (placementIds) {
				placementIds.clear();
				placementIds.addAll(pids);
			}
		}

        // All messages are handled on this single thread, so message 0 and message 2 handling
        // never run at the same time.
        HandlerThread handlerThread = new HandlerThread("fbInterstitial", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), this);
		
		placementIds.size();
		// Counts of 1..5 are kept; anything else becomes 1.
		if (maxPreloadCount >0 && maxPreloadCount <=5) {
			this.maxPreloadCount = maxPreloadCount;
		} else {
			this.maxPreloadCount = 1;
		}
		
		handler.sendEmptyMessageDelayed(1, AdConfig.getCacheDuration(appContext));
	}	

    /**
     * Round robin: with three IDs, calls return id0, id1, id2 and then id0 again. If the list
     * shrank below rotateIndex, the first ID is returned without moving the index. Returns null
     * when the list is empty.
     */
    private String pollPlacementId() {
    	String id = null;
    	synchronized (placementIds) {
    		if (placementIds.size()<=0) {
    			return null;
    		} else {
    			if (rotateIndex >= placementIds.size()) {
    				id = placementIds.get(0);
    			} else {
    				id = placementIds.get(rotateIndex);
    				rotateIndex = (rotateIndex+1)%placementIds.size();
    			}
    		}
		}
    	
		return id;
	}
    
    /**
     * 从预加载缓存池中获取可用的广告
     */
    private NativeAd takeReadyAd() {
    	FbInterstitialAd nativeAd = null;
    	synchronized (readyAds) {
			while (readyAds.size() > 0) {
				FbInterstitialAd ra = readyAds.remove(0);
				if(ra == null) {
					continue;
				}
				// Expired ads met before a valid one are destroyed and dropped, not put back.
				if (ra.isValid()) {
					nativeAd = ra;
					break;
				} else {
					ra.destroy();
				}
			}
		}
    	
    	ActionTracker.trackGetAd(appContext, nativeAd==null? "FAIL":"OK", sourceId);
    	return nativeAd;
    }

	@Override
	final public int getMaxPreloadCount() {
		return maxPreloadCount;
	}
    
	@Override
	public final int countValidAds() {
		int count = 0;
		
    	synchronized (readyAds) {
			Iterator<FbInterstitialAd>ite = readyAds.iterator();
			while (ite.hasNext()) {
				FbInterstitialAd ra = ite.next();
				if(ra == null) {
					ite.remove();
					continue;
				}
				// Counting also removes and destroys expired ads.
				if (ra.isValid()) {
					count += 1;
				} else {
					ite.remove();
					ra.destroy();
				}
			}
		}
    	
    	return count;
	}

	@Override
	final public void preload(boolean forceRefresh) {
		super.preload(forceRefresh);		
		if (!BrowserUtils.isNetworkAvailable(appContext)) {
			return;
		}
		
		if (getMaxPreloadCount() <= 0) {
			return;
		}
		
		// preload only posts the request; the checks and loads happen on the handler thread.
		handler.obtainMessage(0).sendToTarget();
	}	

	@Override
	public boolean handleMessage(Message msg) {
		int msgType = msg.what;
		if (msgType == 0) {
			// 检查缓存池，不足时开始补充加载
			handler.removeMessages(0);
			
            // While a chain runs, new checks are skipped; the chain refills only the shortfall
            // counted when it started.
            if (loading) {
            	return true;
            }
            
            loading = true;
            requested = true;

            int validAdCount = 0;			
			synchronized (readyAds) {
				Iterator<FbInterstitialAd>ite = readyAds.iterator();
				while (ite.hasNext()) {
					FbInterstitialAd ra = ite.next();
					if(ra == null) {
						ite.remove();
						continue;
					}
					if (ra.isValid()) {
						validAdCount += 1;
					} else {
						ite.remove();
						ra.destroy();
					}
				}
			}
			
            int wantCount = getMaxPreloadCount();
            // Example: with a maximum of 3 and 1 valid ad, message 2 is sent with arg1 = 2.
            if (validAdCount < wantCount) {
            	int needCount = wantCount - validAdCount;
            	handler.obtainMessage(2, needCount, 0).sendToTarget();
            } else {
            	loading = false;
            }
			return true;
		} else if (msgType == 2) {
			// 按剩余数量逐个加载广告，arg1为剩余数量
			int remainCount = msg.arg1;
			if (remainCount > 0) {
				
				String placementId = pollPlacementId();
				// With no placement IDs the chain ends and both loading and requested are reset.
				if (placementId == null) {
					loading = false;
					requested = false;
					return true;
				}
				
				final int needCount = remainCount;
				final FbInterstitialAd icnAd = new FbInterstitialAd(appContext, placementId, sourceId, impressionType);
				final long requestStartAt = SystemClock.elapsedRealtime();
				icnAd.callback = new InterstitialAdCallback() {
					
					@Override
					public void onInterstitialDisplayed() {
						LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(AdEventType.INTERSTITIAL_AD_PRESENT.getAction(sourceId)));
					}
					
					@Override
					public void onInterstitialDismissed() {
						LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(AdEventType.INTERSTITIAL_AD_DISMISSED.getAction(sourceId)));
					}
					
					@Override
					public void onAdImpression() {
					}
					
					@Override
					public void onAdLoaded(NativeAd nativeAd) {
						// This is the same once-a-day report as the native pool, but it sends the
						// whole placement ID list.
						int reportTime = AdConfig.getInterstitialReportTime(appContext);
						Lock lock = new ReentrantLock();
						try {
							lock.lock();
							int currentTimestamp = (int)(System.currentTimeMillis()/1000);
							if(currentTimestamp > reportTime) {
								AdEventReporter.reportDailyStat(appContext, sourceId, placementIds.toString(), impressionType);
								int nextTimestamp = currentTimestamp + 24*3600;
								AdConfig.setInterstitialReportTime(appContext, nextTimestamp);
							}
						} finally {
							lock.unlock();
						}
						
						AdConfig.markInterstitialLoaded(appContext);
						AdConfig.countInterstitialLoad(appContext);
						synchronized (readyAds) {
							readyAds.add((FbInterstitialAd) nativeAd);
						}
						
						notifyResultAndContinue(200);
					}
					
					@Override
					public void onAdError(AdError error) {
						failed = true;
						
						notifyResultAndContinue(error.getErrorCode());
						
						// Errors reach the listener only while the pool is not destroyed; clicks
						// are forwarded without that check.
						if (!destroyed) {
							if (listener != null) {
								listener.onAdError(error);
							}
						}
					}
					
					@Override
					public void onAdClick() {
						if (listener != null) {
							listener.onAdClick();
						}
					}
					
					private void notifyResultAndContinue(int resultCode) {
						// 记录广告加载结果
						long currentMillis = SystemClock.elapsedRealtime();
						ActionTracker.trackLoadResult(appContext, sourceId, resultCode, currentMillis-requestStartAt);
						
						// Each message 2 loads exactly one ad and passes on one less. For example,
						// arg1 = 2 loads two ads, then a message with 0 ends the chain and clears
						// loading.
						if (needCount > 0) {
							handler.obtainMessage(2, needCount-1, 0).sendToTarget();
						} else {
							loading = false;
						}
					}
					
				};
				// If the SDK already reports the ad as loaded, success is delivered directly
				// without calling loadAd.
				if (icnAd.fbAd.isAdLoaded()) {
					icnAd.callback.onAdLoaded(icnAd);
					return true;
				} else {
					if (!icnAd.loading) {
						icnAd.loading = true;
						try {
							icnAd.fbAd.loadAd();
						} catch (Exception e) {
						}					
					}
				}			
			} else {
				loading = false;
			}
			
			return true;
		}
		
		return false;
	}

	@Override
	public final void clearAds() {
		synchronized (readyAds) {
			// Unlike the native pools, clearing destroys each ad before emptying the list.
			for (FbInterstitialAd ra : readyAds) {
				if (ra != null) {
					ra.destroy();
				}
			}
			readyAds.clear();
		}
	}
}
