/*
 * Records a crash by setting a boolean flag in the PrefKeys2 preferences file, then passes the
 * exception on to the handler it wraps.
 */
package com.branefen.core;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashFlagHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    SharedPreferences prefs;
    public CrashFlagHandler(Thread.UncaughtExceptionHandler pDefaultHandler, Context ctx) {
        prefs = ctx.getSharedPreferences(PrefKeys2.PREFS_NAME, 0);
        defaultHandler = pDefaultHandler;
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
    	// commit() writes synchronously, so the flag is stored before control reaches the default
    	// handler.
    	prefs.edit().putBoolean(PrefKeys2.KEY_APP_HAS_CRASHED, true).commit();
        defaultHandler.uncaughtException(t, e);
    }
}
