/*
 * Holds constant names for an ad preference store and its keys for show type, last client fetch
 * time, cached ad-list JSON and current show index. It also holds the cache subdirectory that
 * downloadFile appends to the cache path.
 */
package com.branefen.core;

public class AdPrefs {
    public static final String EMPTY_VALUE_1 = "";
    public static final String EMPTY_VALUE_2 = "";
    public static final String PREF_NAME = "photo_ad_pref";
    public static final String KEY_SHOW_TYPE = "photo_ad_showtype";
    // 上次获取广告列表数据的client时间
    public static final String KEY_LAST_CLIENT_TIME = "photo_ad_last_get_client_time";
    // 存储广告列表数据的json
    public static final String KEY_CONTENT_JSON = "photo_ad_content_json";
    public static final String KEY_CURRENT_SHOW_INDEX = "photo_ad_current_show_index";

    public static final String SQUARE_CACHE_DIR = "/.squaremaker";
}
