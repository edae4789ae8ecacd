/*
 * Lazily created singleton acting on the object from RemoteConfigHelper. initDefaults passes it
 * settings built with a(false), then the remote_config_defaults XML resource. fetchConfig calls
 * a() with a cache value of 120 or 0 and calls b() when the returned task succeeds. Both methods
 * dereference getRemoteConfig() without a null check.
 */
package com.branefen.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.prirevan.ad.R;

public class RemoteConfigManager {

    /**
     * volatile together with the double check below, so the instance is built once under the class
     * lock and other threads see it complete. The context from the first call is kept and later
     * contexts are ignored.
     */
    static volatile RemoteConfigManager instance = null;
    Context context;

    public RemoteConfigManager(Context context){
        this.context = context;
    }

    public static RemoteConfigManager getInstance(Context context){
        if (instance == null){
            synchronized (RemoteConfigManager.class){
                if (instance == null){
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    public void initDefaults(){
        final atr remoteConfig = RemoteConfigHelper.getRemoteConfig();
        // settings with developer mode off
        atx configSettings = new atx.a()
                .a(false)
                .a();
        remoteConfig.a(configSettings);
        remoteConfig.a(R.xml.remote_config_defaults);
    }

    public void fetchConfig(){
        final atr remoteConfig = RemoteConfigHelper.getRemoteConfig();
        // Passed to a(); the check below lowers it to 0 when d().getConfigSettings().a() is true.
        long cacheExpiration = 120;
        // no caching while developer mode is on
        if (remoteConfig.d().getConfigSettings().a()){
            cacheExpiration = 0;
        }
        remoteConfig.a(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()){
                            remoteConfig.b();
                        }
                    }
                });
    }

}
