package com.branefen.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mirino.collagemaker.hometask.HomeTaskDataSource;

/**
 * One entry of the home screen: a banner or hot item that wraps a resource (ResourceItem,
 * StickerInfo, OverlayItem or another BaseStickerItem). Some values are set under one name and
 * read under another: setLock/getLockType, setPayId/getProductId, setSmallImg/getImageUrl,
 * setName/getTitle.
 */
public class HomeItem implements HomeTaskDataSource.Orderable {

    private String type;
    private String id;
    private String banner;
    private Object resource;
    private boolean contentExist;
    private boolean versionOk = true;
    private String lock;
    private String productId;
    private String imageUrl;
    private String title;
    private int order;
    private boolean centered;

    public HomeItem setType(String type) {
        this.type = type;
        return this;
    }

    public String getType() {
        return type;
    }

    public HomeItem setId(String id) {
        this.id = id;
        return this;
    }

    public HomeItem setBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public String getBanner() {
        return banner;
    }

    public HomeItem setResource(Object resource) {
        this.resource = resource;
        return this;
    }

    public Object getResource() {
        return resource;
    }

    public HomeItem setContentExist(boolean contentExist) {
        this.contentExist = contentExist;
        return this;
    }

    /**
     * The app version is within the item's range; an item that is not ready asks for an app update.
     */
    public boolean isReady() {
        return versionOk;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getLockType() {
        return lock;
    }

    public boolean isLocked() {
        return "1".equals(lock);
    }

    public void setPayId(String payId) {
        this.productId = payId;
    }

    public String getProductId() {
        return productId;
    }

    public void setSmallImg(String smallImg) {
        this.imageUrl = smallImg;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCentered() {
        return centered;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getOrder() {
        return order;
    }

    /**
     * Checks again whether the wrapped resource is on the device, after a download screen: an
     * effect whose content folder is filled becomes ready. Templates (MaterialCache) and sticker
     * packs (StickerManager2) are checked by their repositories when the item is built.
     */
    public void load(Context context) {
        if (resource instanceof BaseStickerItem && ((BaseStickerItem) resource).isContentExist()) {
            contentExist = true;
        }
    }

    /**
     * Marks the item as not ready when the app's version code is below min or above max; an empty
     * or non-numeric bound is no bound.
     */
    public void checkVersion(Context context, String min, String max) {
        int version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        versionOk = !(parseVersion(min) > version || parseVersion(max) > 0 && parseVersion(max) < version);
    }

    private static int parseVersion(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
