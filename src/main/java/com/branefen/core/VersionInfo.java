package com.branefen.core;

/**
 * One section of the home waterfall feed (an entry of "data" in the getHomeWaterfall answer).
 * HomeWaterfallManager orders the sections by sort_num.
 */
public class VersionInfo {
    private String title_en;
    private String title_zh_cn;
    private String title_zh_tw;
    private String name;
    private String icon;
    private String action_type;
    private String action_text;
    private String type;
    private String display_type;
    private String min_version;
    private String max_version;
    private int sort_num;
    private int material_num;

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public void setTitle_zh_cn(String title_zh_cn) {
        this.title_zh_cn = title_zh_cn;
    }

    public void setTitle_zh_tw(String title_zh_tw) {
        this.title_zh_tw = title_zh_tw;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setAction_text(String action_text) {
        this.action_text = action_text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public void setMax_version(String max_version) {
        this.max_version = max_version;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public void setMaterial_num(int material_num) {
        this.material_num = material_num;
    }
}
