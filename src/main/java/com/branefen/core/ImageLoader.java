package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Implementations do the actual loading; GameImageLoader only forwards calls here.
 */
public interface ImageLoader {
    /**
     * 加载图片
     *
     * @param context 图片展示页面的 Context
     * @param url 图片url
     * @param imageView 图片 ImageView
     */
    public void load(Context context, String url, ImageView imageView, int defaultRes);

    /** Where a loaded image came from. */
    enum LoadedFrom {
        DISK,
        NETWORK
    }

    /** The outcome of loading one bitmap. */
    interface LoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }
}
