/*
 * Process-wide entry point for the mediation layer. init sets up ContextUtils with the app key,
 * registers activity lifecycle callbacks and starts a four-hourly heartbeat. The callbacks track
 * the current activity and count started activities, sending a foreground stat whenever that count
 * goes from zero to one. The static helpers look up adapters, timers, handlers and enabled flags
 * through selectRegistry. selectRegistry sends the two default slot ids to one AdRegistry and
 * every other key to a second one. hasAdapterFor reads slot configs from AdManager.
 */
package com.branefen.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elradex.baseutil.ContextUtils;
import com.elradex.baseutil.PolicyAnalysis;
import com.elradex.baseutil.base.http.HttpUtil;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.baseutil.base.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MediationManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MediationManager instance;
    private static String channel = "";

    public static MediationManager getInstance() {
        if (instance == null) {
            synchronized (MediationManager.class) {
                if (instance == null) {
                    instance = new MediationManager();
                }
            }
        }
        return instance;
    }

    public static void init(Application application, String appKey, int factoryNo) {
        ContextUtils.init(application, appKey, factoryNo, 58);
        // Each call registers a further set of lifecycle callbacks and sends another heartbeat
        // message, so init is meant to run once.
        getInstance().registerLifecycle(application);
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        MediationManager.channel = channel;
    }

    public static Context getContext() {
        return ContextUtils.application;
    }

    public static Activity getTopActivity() {
        return getInstance().getCurrentActivity();
    }

    public static String getAppKey() {
        return SdkUtils.getAppKey();
    }

    public static void addAdapter(String slotId, AdNetworkAdapter.Ad2 ad2) {
        MediationManager mediationManager = MediationManager.getInstance();
        ArrayList<AdNetworkAdapter.Ad2> adapters = mediationManager.getAdapters(slotId);
        // Both registry fields are set when declared, so getAdapters returns the registry's own
        // list. An add therefore goes into the shared per-key list.
        if (adapters == null) return;
        adapters.add(ad2);
    }

    public static AdNetworkAdapter.Ad2 findAdapter(AdUnitConfig config) {
        MediationManager mediationManager = MediationManager.getInstance();
        String tapId = config.getTapId();
        ArrayList<AdNetworkAdapter.Ad2> adapters = mediationManager.getAdapters(tapId);
        if (adapters == null) return null;
        for (AdNetworkAdapter.Ad2 adapter : adapters) {
            // Returns the first adapter whose getAdInfo equals the config, so the match depends on
            // AdUnitConfig.equals. It returns null when none matches.
            if (config.equals(adapter.getAdInfo())) {
                return adapter;
            }
        }
        return null;
    }

    public static AdNetworkAdapter.Ad2 getReadyAdapter(String slotId) {
        MediationManager mediationManager = MediationManager.getInstance();
        ArrayList<AdNetworkAdapter.Ad2> adapters = mediationManager.getAdapters(slotId);
        if (adapters == null) return null;
        // Adapters are checked in insertion order, so the earliest-added ready adapter is
        // returned.
        for (int i = 0; i < adapters.size(); i++) {
            AdNetworkAdapter.Ad2 ad2 = adapters.get(i);
            if (ad2.isReady()) {
                return ad2;
            }
        }
        return null;
    }

    public static boolean isLoading(String slotId) {
        MediationManager mediationManager = MediationManager.getInstance();
        ArrayList<AdNetworkAdapter.Ad2> adapters = mediationManager.getAdapters(slotId);
        if (adapters == null) return false;
        for (int i = 0; i < adapters.size(); i++) {
            AdNetworkAdapter.Ad2 ad2 = adapters.get(i);
            if (ad2.isLoading()) {
                return true;
            }
        }
        return false;
    }

    public static boolean removeAdapter(String slotId, AdNetworkAdapter.Ad2 ad2) {
        MediationManager mediationManager = MediationManager.getInstance();
        ArrayList<AdNetworkAdapter.Ad2> adapters = mediationManager.getAdapters(slotId);
        if (adapters == null) return false;
        // ArrayList.remove removes the first element equal to ad2 and reports whether one was
        // found.
        return adapters.remove(ad2);
    }

    public static AdUnitConfig getConfigAt(int i, ArrayList<AdUnitConfig> configs) {
        // Example: with three configs, i = 3 returns null and i = 1 returns the second config. A
        // negative i still reaches get and throws IndexOutOfBoundsException.
        if (i >= configs.size()) return null;
        return configs.get(i);
    }

    public static AdTimer getTimer(String tapId) {
        return MediationManager.getInstance().findTimer(tapId);
    }

    public static void resetSlot(String slotId) {
        // noop
    }

    /**
     * Static synchronized holds the class lock, so concurrent setEnabled calls run one at a time.
     * isEnabled does not take that lock.
     */
    public static synchronized void setEnabled(String slotId, boolean enable) {
        MediationManager.getInstance().applyEnabled(slotId, enable);
    }

    public static boolean isEnabled(String slotId) {
        return MediationManager.getInstance().checkEnabled(slotId);
    }

    private boolean checkEnabled(String key) {
        AdRegistry registry = this.selectRegistry(key);
        return registry != null && registry.isEnabledFor(key);
    }

    private void applyEnabled(String key, boolean value) {
        AdRegistry registry = this.selectRegistry(key);
        if (registry != null) {
            registry.setEnabledFor(key, value);
        }
    }

    private AdTimer findTimer(String key) {
        AdRegistry registry = this.selectRegistry(key);
        return registry == null ? null : registry.getTimerFor(key);
    }

    public Handler getHandler(String key) {
        AdRegistry registry = this.selectRegistry(key);
        return registry == null ? null : registry.getHandlerFor(key);
    }

    private ArrayList<AdNetworkAdapter.Ad2> getAdapters(String key) {
        AdRegistry registry = this.selectRegistry(key);
        // The new-list branch would hand back a throwaway list, so adds to it would be lost. With
        // both fields initialised it is not reached here.
        return registry == null ? new ArrayList<>() : registry.getAdaptersFor(key);
    }

    public static AdRegistry getRegistry(String groupOrTapId) {
        return getInstance().selectRegistry(groupOrTapId);
    }

    private AdRegistry regularRegistry = new AdRegistry();
    private AdRegistry defaultRegistry = new AdRegistry();


    public AdRegistry selectRegistry(String tapId) {
        // Example: "default_reward_video" goes to defaultRegistry and any other id goes to
        // regularRegistry. A null tapId throws NullPointerException inside isDefaultSlot.
        if (AdConstants.DefaultSlots.isDefaultSlot(tapId)) {
            return this.defaultRegistry;
        } else {
            return this.regularRegistry;
        }
    }

    public static boolean hasAdapterFor(String slotId) {
        AdSlot slot = AdManager.getInstance().getAdSlot(slotId);
        if (slot == null) return false;
        boolean hasAdapter = false;
        // Checks every config without stopping early. The result is true if AdapterFactory returns
        // an adapter for at least one config.
        for (AdUnitConfig config : slot.getConfigs()) {
            if (AdNetworkAdapter.AdapterFactory.getAdapter(config) != null) {
                hasAdapter = true;
            }
        }
        return hasAdapter;
    }

    private Activity getCurrentActivity() {
        return currentActivity;
    }

    private Activity currentActivity;

    /**
     * Holds activities that are started and not yet stopped or destroyed, except the one class
     * skipped in onActivityStarted. A size of zero means the app is in the background.
     */
    private Set<Activity> activeActivities = new HashSet<>();


    public ConcurrentHashMap<String, AdState> getAdStates() {
        // Only the states of the regular registry are returned. The default slots are not
        // included.
        return regularRegistry == null ? null : this.regularRegistry.getStates();
    }

    private MediationManager registerLifecycle(Application application) {
        // The first heartbeat is queued before the callbacks are registered. From then on,
        // handleMessage schedules each following one.
        heartbeat.sendEmptyMessage(0);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The current activity is set on create as well as on resume, so it can point to
                // an activity that is not yet in the foreground.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                String activityName = activity.getClass().getName();
                // Activities of this class are not counted, so starting one never triggers the
                // foreground stat.
                if (activityName.equals("com.extension.sight.ad.f.NoDisplayActivity")) {
                    return;
                }
                activeActivities.add(activity);
                // Example: A starts, the size becomes 1 and stat type 0 is sent. B starts over A,
                // the size becomes 2 and nothing is sent. Both stop, the size becomes 0 and a
                // background log is written. The next start sends type 0 again.
                if (activeActivities.size() == 1) {
                    LogUtils.v(activity + "app move to foreground.");
                    sendActiveStat(0);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeActivities.remove(activity);
                if (activeActivities.size() == 0) {
                    LogUtils.v(activity + "app move to background.");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
                // Removing on destroy also covers activities that are destroyed without an onStop,
                // so the set does not hold them.
                activeActivities.remove(activity);
            }
        });
        return this;
    }

    private void sendActiveStat(int type) {
        HttpUtil util = new HttpUtil("https://stat.adsdk.example/active", HttpUtil.RequestMethod.GET);
        // Type 0 is sent when the app comes to the foreground and type 1 by the heartbeat.
        util.setParams(new ActiveStatParams(getContext(), type));
        util.setRespCallback(new HttpUtil.RespCallback() {
            @Override
            public void onSuccess(int code, String body) {
                LogUtils.i("active success : " + body);
            }

            @Override
            public void onError(int code, Throwable e) {
                LogUtils.i("active fail : " + e.getMessage());
            }
        });
        util.execute(false);
    }

    // Reports activity every four hours while the process lives
    @SuppressLint("HandlerLeak")
    private Handler heartbeat = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs first on the immediate message from registerLifecycle and then on each delayed
            // one.
            sendActiveStat(1);
            PolicyAnalysis.getInstance().logEvent("ser_life");
            // Removing any pending message before re-posting keeps at most one heartbeat queued.
            // The delay of 1000 * 60 * 60 * 4 is 14,400,000 ms, which is four hours.
            removeMessages(0);
            sendEmptyMessageDelayed(0, 1000 * 60 * 60 * 4);
        }
    };
}
