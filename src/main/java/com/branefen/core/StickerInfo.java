package com.branefen.core;

import java.io.Serializable;

/**
 * One sticker pack from nativeapi/sticker.json. Flags are 1 when set; a missing one reads -1.
 */
public class StickerInfo implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String banner;
    private String image;
    private String desc;
    private String stickers_zip;
    private int sticker_number;
    private String thumbs;
    private String pay_id;
    private int isLock;
    private int is_h_banner;
    private int is_m_banner;
    private int is_h_cell;
    private int is_rec;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStickers_zip() {
        return stickers_zip;
    }

    public void setStickers_zip(String stickers_zip) {
        this.stickers_zip = stickers_zip;
    }

    public int getSticker_number() {
        return sticker_number;
    }

    public void setSticker_number(int sticker_number) {
        this.sticker_number = sticker_number;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setIs_h_banner(int is_h_banner) {
        this.is_h_banner = is_h_banner;
    }

    public void setIs_m_banner(int is_m_banner) {
        this.is_m_banner = is_m_banner;
    }

    public void setIs_h_cell(int is_h_cell) {
        this.is_h_cell = is_h_cell;
    }

    public void setIs_rec(int is_rec) {
        this.is_rec = is_rec;
    }
}
