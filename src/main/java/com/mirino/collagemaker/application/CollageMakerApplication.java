package com.mirino.collagemaker.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.branefen.core.BitmapSaver;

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
        BitmapSaver.init(this);
    }
}
