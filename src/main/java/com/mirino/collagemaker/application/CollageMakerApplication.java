package com.mirino.collagemaker.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.branefen.core.AnalyticsTracker;
import com.branefen.core.AppInfo;
import com.branefen.core.BitmapLoader4;
import com.branefen.core.BitmapSaver;
import com.branefen.core.EffectLockManager;
import com.branefen.core.HomeTaskRepository;
import com.branefen.core.HotMaterialRepository;
import com.branefen.core.CollageConfig;
import com.branefen.core.GameSdk;
import com.branefen.core.GlideImageLoader;
import com.branefen.core.PayUtil;
import com.branefen.core.RemoteConfigManager;
import com.branefen.core.ResourceConfigManager;
import com.branefen.core.StickerManager;
import com.elradex.baseutil.ContextUtils;
import com.mirino.collagemaker.R;

import java.util.Observer;

/**
 * The app's process: keeps the application context for the classes that have no other, and runs
 * the start-up that the screens need before the first one opens.
 */
public class CollageMakerApplication extends Application {

    private static Context appContext;

    /** True on devices whose per-app heap allows the larger decode sizes. */
    public static boolean largeMemory;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        largeMemory = am != null && am.getMemoryClass() >= 256;
        // the first screen logs at once, and the ad-free check reads prefs through ContextUtils
        AnalyticsTracker.getInstance().init(this);
        ContextUtils.application = this;
        BitmapSaver.init(this);
        BitmapLoader4.setAppContext(this);
        CollageConfig.initMemoryFlags(this);
        // the catalogues, before the home repositories are first touched
        ResourceConfigManager.getInstance().load(this);
        StickerManager.getInstance().load(this);
        // the home repositories start their loads once all three catalogues have announced themselves
        for (Observer repository : new Observer[]{HomeTaskRepository.SingletonHolder.getInstance(),
                HotMaterialRepository.Holder.getInstance()}) {
            ResourceConfigManager.getInstance().addObserver(repository);
            StickerManager.getInstance().addObserver(repository);
            EffectLockManager.getInstance().addObserver(repository);
        }
        EffectLockManager.getInstance().load(this);
        ResourceConfigManager.getInstance().fetchRemote(this);
        StickerManager.getInstance().fetchRemote(this);
        GameSdk.INSTANCE.init(this, new AppInfo(getString(R.string.game_sdk_app_id), getString(R.string.game_sdk_base_url)), new GlideImageLoader(), false);
        RemoteConfigManager.getInstance(this).initDefaults();
        RemoteConfigManager.getInstance(this).fetchConfig();
        // billing (stand-in: unpaid), then the product list from the billing server
        PayUtil.init(this);
        PayUtil.loadProducts(this, v -> { });
    }
}
