/*
 * Plain holder for one material in a home waterfall section. HomeWaterfallManager.parseMaterials
 * fills it from the JSON keys of the same meaning, and callers read it back through the getters.
 */
package com.branefen.core;

/**
 * 素材详情实体类
 */
public class MaterialItem {

    /**
     * The three localized titles come from title_en, title_zh_cn and title_zh_tw.
     */
    private String titleEn;
    private String titleZhCn;
    private String titleZhTw;
    /**
     * The waterfall parser does not set this or pageSize, so both stay 0 unless a caller sets
     * them.
     */
    private int pageIndex;
    private int pageSize;

    /**
     * Taken from the JSON name key.
     */
    private String name;
    /**
     * 缩略图
     */
    private String smallImg;
    /**
     * 大图
     */
    private String bigImg;
    /**
     * Stored as the raw type string, with no check against MaterialTypes.
     */
    private String type;
    /**
     * 显示类型
     */
    private String displayType;
    /**
     * 素材Id
     */
    private String uniqId;
    /**
     * actionText and actionType are copied unchanged from action_text and action_type.
     */
    private String actionText;
    private String actionType;
    /**
     * The version bounds are kept as strings, and nothing in this class compares them.
     */
    private String minVersion;
    private String maxVersion;
    /**
     * Taken from sort_num. HomeWaterfallManager.getMaterials orders a section's items by it,
     * lowest first.
     */
    private int sortNum;

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleZhCn() {
        return titleZhCn;
    }

    public void setTitleZhCn(String titleZhCn) {
        this.titleZhCn = titleZhCn;
    }

    public String getTitleZhTw() {
        return titleZhTw;
    }

    public void setTitleZhTw(String titleZhTw) {
        this.titleZhTw = titleZhTw;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getUniqId() {
        return uniqId;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}
