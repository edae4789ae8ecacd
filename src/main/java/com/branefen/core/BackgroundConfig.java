/*
 * Holds a mutable current background name and a fixed log tag.
 */
package com.branefen.core;

/**
 * 仅用于背景的配置信息
 */

public class BackgroundConfig {
    // 用于缓存当前的背景信息
    public static String currentBgName = "";

    public static final String BG_TAG = "BgBg";
}
