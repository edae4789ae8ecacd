/*
 * Loads an image from a URL or path into an ImageView with Glide. It caches on disk and shows the
 * given drawable resource both while loading and when loading fails.
 */
package com.branefen.core;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import android.content.Context;
import android.widget.ImageView;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void load(Context appContext, String imageUrl, ImageView imageView, int resImg) {
        Glide.with(appContext)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(resImg)
                        .error(resImg))
                .into(new DrawableImageViewTarget(imageView));
    }
}
