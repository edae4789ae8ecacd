package com.branefen.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.photoart.lib.filter.gpu.GPUFilterType;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The effect catalogue (nativeapi/effect.json, loaded at start-up): store items by group, the
 * effect group of each item (registered in AddGroupName), and whether a group is still locked.
 * Observers hear when the catalogue has loaded.
 */
public class EffectLockManager extends Observable {

    private static final String CATALOGUE = "nativeapi/effect.json";

    private static final EffectLockManager instance = new EffectLockManager();

    private final List<MosaicItemInfo> items = new ArrayList<>();

    public static EffectLockManager getInstance() {
        return instance;
    }

    /**
     * Reads the catalogue: {"status":1,"data":[{"name","sort_num","conf":[{"uniqid","pay_id",
     * "is_lock","is_h_banner","is_m_banner","material":{"name","icon","banner","data_zip",
     * "data_number","effect_zip","blend"}}]}]}. blend is a GPUFilterType name (BLEND_SCREEN when
     * absent).
     */
    public void load(Context context) {
        items.clear();
        AddGroupName.getInstance().clear();
        String json = ResourceReader.readAssetFile(context, CATALOGUE);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("status") != 1) {
                return;
            }
            JSONArray groups = root.getJSONArray("data");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                MosaicItemInfo info = new MosaicItemInfo();
                info.setPosition(group.optInt("sort_num"));
                info.setName(group.optString("name"));
                // the store shows it as the group's title
                info.setIconFileName(group.optString("name"));
                info.setItems(new ArrayList<BaseStickerItem>());
                JSONArray confs = group.getJSONArray("conf");
                for (int j = 0; j < confs.length(); j++) {
                    JSONObject conf = confs.getJSONObject(j);
                    JSONObject material = conf.getJSONObject("material");
                    BaseStickerItem item = new BaseStickerItem();
                    item.setUniqid(conf.optString("uniqid"));
                    item.setPay_id(conf.optString("pay_id"));
                    item.setIs_lock(conf.optString("is_lock", "0"));
                    item.setIs_h_banner(conf.optString("is_h_banner", "0"));
                    item.setIs_m_banner(conf.optString("is_m_banner", "0"));
                    item.setName(material.optString("name"));
                    item.setIconFileName(material.optString("icon"));
                    item.setIconType(MaterialItem2.IconType.ASSERT);
                    item.setBanner(material.optString("banner"));
                    item.setData_zip(material.optString("data_zip"));
                    item.setData_number(material.optString("data_number", "0"));
                    item.setEffect_zip(material.optString("effect_zip"));
                    GPUFilterType blend = GPUFilterType.valueOf(material.optString("blend", "BLEND_SCREEN"));
                    info.addItem(item);
                    AddGroupName.getInstance().addRes(item.getUniqid(), new EffectGroupRes(item, blend));
                }
                items.add(info);
            }
        } catch (JSONException | IllegalArgumentException e) {
            ErrorLogger.log(e);
        }
        setChanged();
        notifyObservers();
    }

    public List<MosaicItemInfo> getItems() {
        return items;
    }

    /**
     * The store item with this uniqid, or null.
     */
    public BaseStickerItem findById(String uniqid) {
        for (MosaicItemInfo info : items) {
            for (BaseStickerItem item : info.getItems()) {
                if (TextUtils.equals(item.getUniqid(), uniqid)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * A group (by its lowercased name) is locked while its store item is marked "1" and its
     * pay id can still be bought.
     */
    public boolean isGroupLocked(Context context, String groupName) {
        for (MosaicItemInfo info : items) {
            for (BaseStickerItem item : info.getItems()) {
                if (item.getName() != null && item.getName().toLowerCase().equals(groupName)) {
                    return "1".equals(item.getIs_lock()) && PayUtil.canPurchase(item.getPay_id());
                }
            }
        }
        return false;
    }
}
