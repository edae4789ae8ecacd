/*
 * A Handler that keeps the ad unit config last given to it and posts delayed tasks only for
 * formats other than banner and native.
 */
package com.branefen.core;

import android.os.Handler;

public class AdTimer extends Handler {

    private AdUnitConfig config;

    // Banner and native units are not scheduled
    public void schedule(AdUnitConfig config, Runnable r, long delay) {
        // The config is stored before the format check, so getConfig returns it even when no task
        // is posted.
        setConfig(config);
        if (!AdConstants.AdFormat.banner.equals(config.getFormat()) && !AdConstants.AdFormat.nativeAd.equals(config.getFormat())) {
            postDelayed(r, delay);
        }

    }

    public AdUnitConfig getConfig() {
        return config;
    }

    public void setConfig(AdUnitConfig config) {
        this.config = config;
    }

    public void clearConfig() {
        this.config = null;
    }
}
