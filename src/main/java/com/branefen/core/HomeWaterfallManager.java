/*
 * Keeps one process-wide map from waterfall sections (VersionInfo) to their material lists, built
 * from a JSON response. loadWaterfall uses ConfigStore2 to decide whether to request
 * HOME_WATERFALL_URL again or to parse the cached text. Both paths end in parseWaterfall, which
 * builds a VersionInfo per entry of data and passes it to parseMaterials to be stored. Sections
 * iterate in descending sort_num, and getMaterials returns a section's materials in ascending
 * order.
 */
package com.branefen.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWaterfallManager {
    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile HomeWaterfallManager instance;
    /**
     * Keys are ordered and matched only by sort_num. Two sections with the same sort_num count as
     * one key, and the later put replaces the earlier list.
     */
    private Map<VersionInfo, List<MaterialItem>> waterfallMap;

    /**
     * Serves both as the request path and as the key for ConfigStore2's cache and expiry entries.
     */
    public static final String HOME_WATERFALL_URL =  "erPlus/getHomeWaterfall?statue=2";
    private HomeWaterfallManager() {
        waterfallMap = new TreeMap<>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSortNum((VersionInfo) o1, (VersionInfo) o2);
            }

            public int compareSortNum(VersionInfo v1, VersionInfo v2) {
                // A higher sort_num comes first: sections with 5 and 2 iterate as 5, then 2.
                if (v1.getSort_num() > v2.getSort_num()) {
                    return -1;
                } else if (v1.getSort_num() < v2.getSort_num()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building two instances.
     */
    public static HomeWaterfallManager getInstance() {
        if (instance == null) {
            synchronized (HomeWaterfallManager.class) {
                if (instance == null) {
                    instance = new HomeWaterfallManager();
                }
            }
        }
        return instance;
    }

    public void loadWaterfall(final Context context) {
        final ConfigStore2 configStore = new ConfigStore2(context);
        // The callback is set before any request, so a delivered result reaches parseWaterfall.
        // onFallback does nothing, which leaves the map as it was.
        configStore.setCallback(new ConfigStore2.Callback2() {
            @Override
            public void onResult(String rawText) {
                parseWaterfall(rawText, context);
            }

            @Override
            public void onFallback() {
            }
        });


        //如果缓存的时间大于设定的时间，重新下载
        if (configStore.isExpired(context, HOME_WATERFALL_URL)) {
            //判断当前请求是否请求成功，成功改变标志位
            if (configStore.shouldRefresh(context, HOME_WATERFALL_URL)) {
                // After either request, the expiry window is set to 12 * 60 * 60 * 1000 =
                // 43,200,000 ms. A failed parse later resets it to 0.
                configStore.request(HOME_WATERFALL_URL, 1);
            } else {
                configStore.request(HOME_WATERFALL_URL, 0);
            }
            //保持时间不变，12小时后再做请求
            configStore.setExpireTime(context, HOME_WATERFALL_URL, 12 * 60 * 60 * 1000L);
        } else {
            String result = configStore.getCachedData(HOME_WATERFALL_URL);
            parseWaterfall(result, context);
        }


    }


    /**
     * Null or empty text is ignored, and any status other than 1 returns without touching the map.
     * getString and getInt throw on a missing or mistyped key, which ends the loop. Sections
     * parsed before the bad one stay in the map, and the rest are dropped.
     */
    private void parseWaterfall(String json, Context context) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject all;
        try {
            all = new JSONObject(json);
            int status = all.getInt("status");
            if (status == 1) {
                JSONArray versions = all.getJSONArray("data");
                for (int i = 0; i < versions.length(); i++) {
                    JSONObject version = versions.getJSONObject(i);
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.setTitle_en(version.getString("title_en"));
                    versionInfo.setTitle_zh_cn(version.getString("title_zh_cn"));
                    versionInfo.setTitle_zh_tw(version.getString("title_zh_tw"));
                    versionInfo.setName(version.getString("name"));
                    versionInfo.setIcon(version.getString("icon"));
                    versionInfo.setAction_type(version.getString("action_type"));
                    versionInfo.setAction_text(version.getString("action_text"));
                    versionInfo.setType(version.getString("type"));
                    versionInfo.setDisplay_type(version.getString("display_type"));
                    versionInfo.setMin_version(version.getString("min_version"));
                    versionInfo.setMax_version(version.getString("max_version"));
                    versionInfo.setSort_num(version.getInt("sort_num"));
                    versionInfo.setMaterial_num(version.getInt("material_num"));
                    // waterfall item
                    parseMaterials(versionInfo, version);
                }
            }
        } catch (Exception e) {
            // Any exception lands here, not only JSONException. A new ConfigStore2 on the same
            // context writes the zeroed expiry under the same URL key.
            ErrorLogger.log(e);
            //当前请求失败，将时间设置成0，保证再次进入时自动获取
            ConfigStore2 configStore = new ConfigStore2(context);
            configStore.setExpireTime(context, HOME_WATERFALL_URL, 0L);
        }
    }

    /**
     * Builds the section's list in JSON order and puts it into waterfallMap. The map is not
     * cleared anywhere in this class, so repeated loads add sections or replace those with a
     * matching sort_num.
     */
    private void parseMaterials(VersionInfo versionInfo, JSONObject version) throws JSONException {
        JSONArray materials = version.getJSONArray("material");
        List<MaterialItem> materialItems = new ArrayList<>();
        for (int i = 0; i < materials.length(); i++) {
            MaterialItem materialItem = new MaterialItem();
            JSONObject info = materials.getJSONObject(i);
            materialItem.setUniqId(info.getString("uniqid"));
            materialItem.setName(info.getString("name"));
            materialItem.setTitleEn(info.getString("title_en"));
            materialItem.setTitleZhTw(info.getString("title_zh_tw"));
            materialItem.setTitleZhCn(info.getString("title_zh_cn"));
            materialItem.setSmallImg(info.getString("small_img"));
            materialItem.setBigImg(info.getString("big_img"));
            materialItem.setType(info.getString("type"));
            materialItem.setDisplayType(info.getString("display_type"));
            materialItem.setActionText(info.getString("action_text"));
            materialItem.setActionType(info.getString("action_type"));
            materialItem.setMinVersion(info.getString("min_version"));
            materialItem.setMaxVersion(info.getString("max_version"));
            materialItem.setSortNum(info.getInt("sort_num"));

            materialItems.add(materialItem);
        }
        waterfallMap.put(versionInfo, materialItems);
    }


    /**
     * Returns the live map, not a copy.
     */
    public Map<VersionInfo, List<MaterialItem>> getWaterfallMap() {
        return waterfallMap;
    }

    /**
     * Looks up the section by sort_num through the map's comparator, then sorts the stored list in
     * place by ascending sortNum, so the map's own list is reordered too. For example, materials
     * numbered 3, 1, 2 come back as 1, 2, 3. A null argument returns null.
     */
    public List<MaterialItem> getMaterials(VersionInfo versionInfo) {
        if (versionInfo == null) return null;
        List<MaterialItem> materialItems = waterfallMap.get(versionInfo);
        Collections.sort(materialItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                MaterialItem m1 = (MaterialItem) o1;
                MaterialItem m2 = (MaterialItem) o2;
                return compareByOrder(m1, m2);
            }

            public int compareByOrder(MaterialItem m1, MaterialItem m2) {
                if (m1.getSortNum() > m2.getSortNum()) {
                    return 1;
                } else if (m1.getSortNum() < m2.getSortNum()) {
                    return -1;
                }
                return 0;
            }
        });
        return materialItems;
    }
}
