/*
 * Holds one overlay material: display name, icon, overlay and mask paths, four rectangle offsets,
 * and assorted flags and sizes. toJson writes only the name, the three paths and the offsets.
 * jsonToObject reads exactly those keys back into a new item marked with the CACHE icon type.
 * Other fields, such as lock state, size, uniqid and dataZip, are not in the JSON and come back at
 * their defaults.
 */
package com.branefen.core;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 叠加层素材项
 * <p>
 * 该类定义了叠加层素材的属性和数据结构。
 * <p>
 * 主要功能：
 * 1. 支持图标和叠加图片的管理
 * 2. 支持矩形变换数据的存储和序列化
 * 3. 实现JSON格式的数据交换
 */
public class OverlayItem extends BaseStickerItem implements Serializable {
    private boolean isStateRight = true;
    private int isLock = 0;

    /**
     * 矩形变换偏移量
     */
    private float b_Offset;
    private float l_Offset;
    private float r_Offset;
    private float t_Offset;
    private String uniqid;
    private String dataZip;

    private int sort_num;
    private int width;
    private int height;

    private String iconPath;
    private String imageRes;
    private String maskPath;
    private String name;
    private String overlayPath;


    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isStateRight() {
        return isStateRight;
    }

    public void setStateRight(boolean stateRight) {
        isStateRight = stateRight;
    }

    @Override
    public String getUniqid() {
        return uniqid;
    }

    @Override
    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }


    public String getDataZip() {
        return dataZip;
    }

    public void setDataZip(String dataZip) {
        this.dataZip = dataZip;
    }

    public String getImageRes() {
        return imageRes;
    }

    public void setImageRes(String imageRes2) {
        this.imageRes = imageRes2;
    }

    @Override
    public void setName(String name2) {
        this.name = name2;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setIconPath(String icon) {
        this.iconPath = icon;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath2) {
        this.maskPath = maskPath2;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public void setOverlayPath(String overlayPath2) {
        this.overlayPath = overlayPath2;
    }


    public float getB_Offset() {
        return b_Offset;
    }

    public void setB_Offset(float b_Offset2) {
        this.b_Offset = b_Offset2;
    }

    public float getL_Offset() {
        return l_Offset;
    }

    public void setL_Offset(float l_Offset2) {
        this.l_Offset = l_Offset2;
    }

    public float getR_Offset() {
        return r_Offset;
    }

    public void setR_Offset(float r_Offset2) {
        this.r_Offset = r_Offset2;
    }

    public float getT_Offset() {
        return t_Offset;
    }

    public void setT_Offset(float t_Offset2) {
        this.t_Offset = t_Offset2;
    }

    /**
     * 将叠加层项转换为JSON格式
     * <p>
     * 该方法将叠加层项的所有属性和矩形变换数据序列化为JSON格式，
     * 用于数据传输和持久化存储。
     *
     * @return JSON格式的字符串
     */
    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Empty or null strings are written as "" so every key is present, which jsonToObject
            // relies on. A null name therefore comes back as an empty string, not null.
            if (TextUtils.isEmpty(name)) {
                jsonObj.put("name", "");
            } else {
                jsonObj.put("name", name);
            }
            if (TextUtils.isEmpty(iconPath)) {
                jsonObj.put("iconPath", "");
            } else {
                jsonObj.put("iconPath", iconPath);
            }
            if (TextUtils.isEmpty(overlayPath)) {
                jsonObj.put("overlayPath", "");
            } else {
                jsonObj.put("overlayPath", overlayPath);
            }
            if (TextUtils.isEmpty(maskPath)) {
                jsonObj.put("maskPath", "");
            } else {
                jsonObj.put("maskPath", maskPath);
            }
            // Floats are stored as doubles and cast back on parsing, which restores the same
            // float: 0.1f is written as 0.10000000149011612 and read back as 0.1f.
            jsonObj.put("l_Offset", l_Offset);
            jsonObj.put("t_Offset", t_Offset);
            jsonObj.put("r_Offset", r_Offset);
            jsonObj.put("b_Offset", b_Offset);
        } catch (JSONException e) {
            // put throws here only for a NaN or infinite offset; the fields written before that
            // are still returned in the text.
            ErrorLogger.log(e);
        }
        return jsonObj.toString();
    }

    /**
     * 从JSON字符串解析叠加层项对象
     * <p>
     * 该方法将JSON字符串解析为叠加层项对象，
     * 用于数据反序列化和加载。
     *
     * @param jsonData JSON格式的字符串
     * @return 解析后的叠加层项对象，解析失败返回null
     */
    public static OverlayItem jsonToObject(String jsonData) {
        // Null or empty input returns null without logging.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            // getString and getDouble throw when any of the eight keys is missing, so a partial
            // record yields null rather than a half-filled item.
            JSONObject jsonObj = new JSONObject(jsonData);
            OverlayItem item = new OverlayItem();
            item.setOverlayPath(jsonObj.getString("overlayPath"));
            item.setMaskPath(jsonObj.getString("maskPath"));
            item.setName(jsonObj.getString("name"));
            item.setIconPath(jsonObj.getString("iconPath"));
            item.setL_Offset((float) jsonObj.getDouble("l_Offset"));
            item.setT_Offset((float) jsonObj.getDouble("t_Offset"));
            item.setR_Offset((float) jsonObj.getDouble("r_Offset"));
            item.setB_Offset((float) jsonObj.getDouble("b_Offset"));
            // Every parsed item is marked as a cache icon, whatever its icon path holds.
            item.setIconType(MaterialItem2.IconType.CACHE);
            return item;
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
