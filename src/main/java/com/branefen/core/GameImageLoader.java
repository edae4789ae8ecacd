/*
 * Forwards image loading to the ImageLoader registered in AppConfig, so the host app decides how
 * images are fetched and shown.
 */
package com.branefen.core;

import android.content.Context;
import android.widget.ImageView;

public class GameImageLoader {
    /**
     * 图片加载由自己定义
     */
    public static void load(Context context, String iconUrl, ImageView image) {
        // Uses 0 as the default image resource id.
        load(context, iconUrl, image, 0);
    }

    /**
     * 图片加载由自己定义
     */
    public static void load(Context context, String iconUrl, ImageView image, int defaultImage) {
        AppConfig.getImageLoader().load(context, iconUrl, image, defaultImage);
    }
}
