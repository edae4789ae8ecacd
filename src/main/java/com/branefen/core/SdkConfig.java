package com.branefen.core;

/**
 * The SDK's run mode; 999 is the debug mode (as in PaySdk.PaySdkBuilder.enableDebug). ContextUtils.init
 * sets instance.
 */
public class SdkConfig {
    public static SdkConfig instance;

    private final int mode;

    public SdkConfig(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
