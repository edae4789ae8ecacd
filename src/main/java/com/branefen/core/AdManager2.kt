/*
 * Wraps Mobile Ads SDK banner, interstitial and rewarded video ads for an H5GameActivity host.
 * Each ad object is created lazily on first load and reused afterwards. Every ad kind keeps its
 * own retry counter: its listener reloads after a failed load until a limit is hit, then resets
 * the counter and reports code 21 through AdReporter. At that point the banner and interstitial
 * objects are also dropped, so the next load builds fresh ones. Interstitial display is further
 * gated by shouldShowInteraction, which counts plays in shared preferences per gameId and per
 * calendar day.
 */
package com.branefen.core

import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.cmcm.cmgame.activity.H5GameActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import java.util.Calendar
import java.util.Date

/**
 * activity may be null; then getRewardVideoAd returns null and the runOnUiThread blocks in
 * showBanner and hideBanner never run.
 */
class AdManager2(val activity: H5GameActivity?, appId: String?) {

    /**
     * Writes debug lines under the same tag used by the direct Log.d calls in the failure paths.
     */
    companion object AdLogger{
        @JvmStatic
        fun log(msg:String){
            Log.d("gamesdk_AdManager", msg)
        }
    }

    /**
     * Assigned by the caller; while it is null, showBanner and hideBanner leave the layout
     * untouched.
     */
    var bannerContainer: FrameLayout? = null
    private var bannerAd: AdView? = null
    private var interstitialAd: InterstitialAd? = null
    private var rewardAd: RewardedVideoAd? = null
    /**
     * True between the interstitial's onAdOpened and onAdClosed callbacks, exposed through
     * isInteractionOpened.
     */
    private var interactionOpened: Boolean = false
    /**
     * Counts consecutive failed banner loads; it goes back to 0 on a successful load or once the
     * retry limit is reached.
     */
    private var bannerRetryCount = 0
    /**
     * Number of showInteractionAd calls per game that only advance the per-game counter before the
     * first interstitial may appear.
     */
    var firstPlayLimit: Int = 0
    /**
     * Number of same-day calls that are held back between later interstitials.
     */
    var todayPlayLimit: Int = 0
    private var rewardRetryCount = 0
    private var interstitialRetryCount = 0

    /**
     * rewardAdUnitId is read on every reward load, but the banner and interstitial ids are read
     * only when their ad object is built, so set them before the first load.
     */
    var bannerAdUnitId = ""
    var rewardAdUnitId = ""
    var interstitialAdUnitId = ""
    /**
     * Passed to every AdReporter call.
     */
    var gameName = ""
    /**
     * Appended to the per-game preference keys, so first-play counts and the first-show flag are
     * kept separately for each game.
     */
    var gameId = ""

    init {
        AdLogger.log("constructor")
        MobileAds.initialize(activity, appId)
    }

    /**
     * Builds the AdView once and returns the cached one afterwards. bannerAdSize and
     * bannerListener are initialised after init in declaration order, so this must not run from
     * init.
     */
    private fun createBannerAd(): AdView? {
        AdLogger.log( "getBannerAd")
        if (bannerAd == null) {
            bannerAd = AdView(activity)
            bannerAd?.adUnitId = bannerAdUnitId
            bannerAd?.adSize = bannerAdSize
            bannerAd?.adListener = bannerListener
        }
        return bannerAd
    }

    /**
     * Also re-entered from hideBanner and from bannerListener's retry path, reusing the same
     * AdView until it is dropped.
     */
    fun loadBannerAd() {
        AdLogger.log( "loadBannerAd")
        createBannerAd()?.loadAd(AdRequest.Builder()
                .addTestDevice("77B3A9A2AF1C1250A6A0B8631C467BA0")
                .build())
    }

    /**
     * Switches to the UI thread because it changes views, and clears the container so it holds
     * only this banner. It does not check whether an ad has loaded yet.
     */
    fun showBanner() {
        AdLogger.log( "showBanner")
        activity?.runOnUiThread {
            bannerAd?.let {
                bannerContainer?.run {
                    removeAllViews()
                    addView(it)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Hides the container and immediately requests a new ad on the same AdView, so the banner is
     * refreshed before the next showBanner.
     */
    fun hideBanner() {
        AdLogger.log( "hideBanner")
        activity?.runOnUiThread {
            bannerContainer?.let { it.visibility = View.GONE }
            loadBannerAd()
        }
    }

    /**
     * Reattaches rewardListener on each load; the listener's close and failure callbacks call back
     * into this method.
     */
    fun loadRewardVideoAd() {
        AdLogger.log( "loadRewardVideoAd")
        getRewardVideoAd()?.run {
            rewardedVideoAdListener = rewardListener
            loadAd(rewardAdUnitId, AdRequest.Builder().addTestDevice("77B3A9A2AF1C1250A6A0B8631C467BA0").build())
        }
    }

    /**
     * Fetches the SDK's rewarded video instance once and caches it.
     */
    fun getRewardVideoAd(): RewardedVideoAd? {
        AdLogger.log( "getRewardVideoAd")
        if (rewardAd == null && activity != null) {
            rewardAd = MobileAds.getRewardedVideoAdInstance(activity)
        }
        return rewardAd
    }

    /**
     * Drops only the reference, without calling destroy; the next getRewardVideoAd fetches the
     * instance again.
     */
    fun clearRewardAd() {
        rewardAd = null
    }

    /**
     * Returns false when there is no instance or no loaded ad, so the caller can react; after
     * show() it reports code 30.
     */
    fun showRewardAd():Boolean {
        AdLogger.log( "showRewardAd")
        if (rewardAd == null) {
            return false
        }
        rewardAd?.let {
            if (!it.isLoaded){
                return false
            }
            it.show()
            AdReporter.reportRewardEvent(gameName, rewardAdUnitId, 30.toByte())
            return true
        }
        return false
    }

    /**
     * Built once and cached. The listener sets interstitialAd back to null when retries run out,
     * so the next loadInteractionAd starts over with a new object.
     */
    private fun createInterstitialAd(): InterstitialAd? {
        AdLogger.log( "getInterctionAd")
        if (interstitialAd == null) {
            interstitialAd = InterstitialAd(activity).apply {
                adUnitId = interstitialAdUnitId
                adListener = object : AdListener() {
                    override fun onAdLoaded() {
        AdLogger.log( "loadInteractionAd onAdLoaded")
                        interstitialRetryCount = 0
                    }

                    override fun onAdOpened() {
        AdLogger.log( "loadInteractionAd onAdOpened")
                        AdReporter.reportInterstitialEvent(gameName, interstitialAdUnitId, 1.toByte())
                        interactionOpened = true
                    }

                    override fun onAdClicked() {
        AdLogger.log( "loadInteractionAd onAdClicked")
                        AdReporter.reportInterstitialEvent(gameName, interstitialAdUnitId, 2.toByte())
                        // Requests the next interstitial as soon as the current one is clicked.
                        loadInteractionAd()
                    }

                    override fun onAdFailedToLoad(i: Int) {
        AdLogger.log( "loadInteractionAd onAdFailedToLoad i=" + i)
                        // Four retries: counts 0 to 3 each trigger a reload, and a fifth
                        // consecutive failure gives up and drops the object.
                        if (interstitialRetryCount < 4) {
                            interstitialRetryCount++
                            loadInteractionAd()
                        } else {
                            interstitialRetryCount = 0
                            interstitialAd = null
                            Log.d("gamesdk_AdManager", "loadInteractionAd onError")
                            AdReporter.reportInterstitialEvent(gameName, interstitialAdUnitId, 21.toByte())
                        }
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        AdReporter.reportInterstitialEvent(gameName, interstitialAdUnitId, 20.toByte())
                        interactionOpened = false
                    }
                }
            }
        }
        return interstitialAd
    }

    fun loadInteractionAd() {
        AdLogger.log( "loadInteractionAd")
        createInterstitialAd()?.loadAd(
                AdRequest.Builder()
                        .addTestDevice("77B3A9A2AF1C1250A6A0B8631C467BA0")
                        .build()
        )
    }

    fun isInteractionOpened(): Boolean {
        return interactionOpened
    }

    /**
     * Returns false, starting a load if needed, when no ad is ready. Returns true whenever an ad
     * was loaded, even if shouldShowInteraction holds it back.
     */
    fun showInteractionAd():Boolean {
        AdLogger.log( "showInteractionAd")
        // Nothing has been built yet, or the object was dropped after repeated failures; no load
        // is started here.
        if (interstitialAd == null) {
            return false
        }
        interstitialAd?.run {
            // A request is already in flight, so no second one is made.
            if (isLoading) {
                return false
            }
            if (!isLoaded) {
                loadInteractionAd()
                return false
            }
            // The play counters below advance only on calls that reach this point with a loaded
            // ad.
            if (shouldShowInteraction()) show()
        }
        return true
    }

    private fun getTodayPlayGameNum(): Int {
        return PreferencesUtils.getInt(todayPlayGameNumKey, 0)
    }

    /**
     * Compares year, month and day in the default time zone; for example, 23:50 and 00:10 the next
     * morning count as different days.
     */
    private fun isLastPlayToday(): Boolean {
        val lastPlayDate = PreferencesUtils.getLong(lastPlayGameKey, 0L)
        if (lastPlayDate == 0L) {
            // 如果日期为0，就认为是今天第一次玩啦
            return false
        }
        val nowCalendar = Calendar.getInstance()
        nowCalendar.time = Date()
        val lastCalendar = Calendar.getInstance()
        lastCalendar.time = Date(lastPlayDate)
        return nowCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR)
                && nowCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH)
                && nowCalendar.get(Calendar.DAY_OF_MONTH) == lastCalendar.get(Calendar.DAY_OF_MONTH)
    }

    private fun getFirstPlayNum(): Int = PreferencesUtils.getInt(firstPlayNumKey + gameId, 0)

    /**
     * Decides per call and updates the counters as it goes. For example, with firstPlayLimit 2 and
     * todayPlayLimit 1 on one day: calls 1 and 2 raise the per-game count and return false; call 3
     * sets the first-show flag and returns true; call 4 stores the daily count 1 and returns
     * false; call 5 reads 1, resets it to 0 and returns true.
     */
    private fun shouldShowInteraction(): Boolean {
        val playNum = getFirstPlayNum()
        val playedToday = isLastPlayToday()
        // Stored before any early return, so the next call's isLastPlayToday reflects this call.
        PreferencesUtils.putLong(lastPlayGameKey, System.currentTimeMillis())
        if (playNum < firstPlayLimit) {
            PreferencesUtils.putInt(firstPlayNumKey + gameId, playNum + 1)
            return false
        }

        // The first call past the first-play limit returns true once per game.
        if (!PreferencesUtils.getBoolean(firstPlayFirstKey + gameId, false)) {
            PreferencesUtils.putBoolean(firstPlayFirstKey + gameId, true)
            return true
        }

        // The first call on a new day that gets this far resets the daily counter and shows
        // nothing.
        if (!playedToday) {
            PreferencesUtils.putInt(todayPlayGameNumKey, 0)
            return false
        }

        // todayPlayGameNumKey has no gameId suffix, so this daily counter is shared across all
        // games.
        val todayNum = getTodayPlayGameNum()
        PreferencesUtils.putInt(todayPlayGameNumKey, todayNum + 1)
        if (todayNum < todayPlayLimit) {
            return false
        }
        PreferencesUtils.putInt(todayPlayGameNumKey, 0)
        return true
    }

    /**
     * resumeRewardAd, pauseRewardAd and destroyRewardAd forward the host's lifecycle to the cached
     * rewarded instance and do nothing while activity or rewardAd is null.
     */
    fun resumeRewardAd() {
        activity?.let {
            rewardAd?.resume(it)
        }
    }

    fun pauseRewardAd() {
        activity?.let {
            rewardAd?.pause(it)
        }
    }

    /**
     * Keeps the rewardAd reference; clearRewardAd is what makes getRewardVideoAd fetch the
     * instance again.
     */
    fun destroyRewardAd() {
        activity?.let {
            rewardAd?.destroy(it)
        }
    }

    /**
     * AdSize takes its width and height in dp.
     */
    private val bannerAdSize: AdSize = AdSize(256, 80)

    private val bannerListener: AdListener = object : AdListener() {
        override fun onAdLoaded() {
            AdLogger.log( "loadAdmobBannerAd onAdLoaded")
            bannerRetryCount = 0
        }

        override fun onAdOpened() {
            AdLogger.log( "loadAdmobBannerAd onAdOpened")
            AdReporter.reportBannerEvent(gameName, bannerAdUnitId, 1.toByte())
        }

        override fun onAdClicked() {
            AdLogger.log( "loadAdmobBannerAd onAdClicked")
            AdReporter.reportBannerEvent(gameName, bannerAdUnitId, 2.toByte())
        }

        override fun onAdFailedToLoad(i: Int) {
            AdLogger.log( "loadAdmobBannerAd onAdFailedToLoad i=" + i)
            // Three retries: a fourth consecutive failure resets the counter and drops bannerAd.
            if (bannerRetryCount < 3) {
                bannerRetryCount++
                loadBannerAd()
            } else {
                bannerRetryCount = 0
                bannerAd = null
                Log.d("gamesdk_AdManager", "loadBannerAd loadBannerAd onError")
                AdReporter.reportBannerEvent(gameName, bannerAdUnitId, 21.toByte())
            }
        }

        override fun onAdClosed() {
            AdLogger.log( "loadAdmobBannerAd onAdClosed")
            super.onAdClosed()
        }
    }

    /**
     * onRewardedVideoAdClosed preloads the next video. onRewarded reports code 23 and calls the
     * host's onRewardGranted, separately from the completion report with code 22.
     */
    private val rewardListener: RewardedVideoAdListener = object : RewardedVideoAdListener {

        override fun onRewardedVideoAdLoaded() {
            AdLogger.log( "rewardVideoAd onRewardedVideoAdLoaded")
            rewardRetryCount = 0
        }

        override fun onRewardedVideoAdOpened() {
            AdLogger.log( "rewardVideoAd onRewardedVideoAdOpened mRewardVideoADId: ")
            AdReporter.reportRewardEvent(gameName, rewardAdUnitId, 1.toByte())
        }

        override fun onRewardedVideoStarted() {
            AdLogger.log( "rewardVideoAd onRewardedVideoStarted")
        }

        override fun onRewardedVideoAdClosed() {
            AdLogger.log( "rewardVideoAd onRewardedVideoAdClosed")
            loadRewardVideoAd()
            AdReporter.reportRewardEvent(gameName, rewardAdUnitId, 20.toByte())
        }


        override fun onRewarded(rewardItem: RewardItem) {
            AdLogger.log( "loadRewardAd onRewarded amount: " + rewardItem.amount + " type: " + rewardItem.type)
            AdReporter.reportRewardEvent(gameName, rewardAdUnitId, 23.toByte())
            activity?.onRewardGranted()
        }

        override fun onRewardedVideoAdLeftApplication() {
            AdLogger.log( "loadRewardAd onRewardedVideoAdLeftApplication")
        }

        override fun onRewardedVideoAdFailedToLoad(i: Int) {
            AdLogger.log( "loadRewardAd onRewardedVideoAdFailedToLoad mTryRewardedVideoAdTime: " + rewardRetryCount + " code: " + i)
            // Five retries. Unlike the other two ad kinds, the instance is kept after the limit,
            // so later loads reuse it.
            if (rewardRetryCount < 5) {
                rewardRetryCount++
                loadRewardVideoAd()
            } else {
                AdLogger.log( "rewardVideoAd onError")
                rewardRetryCount = 0
                AdReporter.reportRewardEvent(gameName, rewardAdUnitId, 21.toByte())
            }
        }

        override fun onRewardedVideoCompleted() {
            AdLogger.log( "loadRewardAd onVideoComplete")
            AdReporter.reportRewardEvent(gameName, rewardAdUnitId, 22.toByte())
        }
    }

    // firstPlayGameNum，playNum
    private val firstPlayNumKey: String = "key_first_play_num_"

    // isFirstPlay，true, false
    private val firstPlayFirstKey: String = "key_first_play_first_"

    // playDate
    private val lastPlayGameKey: String = "key_last_play_game_"

    // playNum
    private val todayPlayGameNumKey: String = "key_today_play_game_num_"
}
