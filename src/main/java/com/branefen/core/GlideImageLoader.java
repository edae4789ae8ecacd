package com.branefen.core;

import android.content.Context;
import android.widget.ImageView;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void load(Context appContext, String imageUrl, ImageView imageView, int resImg) {
        // The same resource serves as placeholder and error image. Both the original and the
        // transformed results are cached on disk.
        ImageLoader2.with(appContext)
                .load(imageUrl)
                .apply(new ImageOptions()
                        .diskCacheStrategy(CacheStrategy.ALL)
                        .placeholder(resImg)
                        .error(resImg))
                .into(new ImageViewTarget(imageView));
    }
}
